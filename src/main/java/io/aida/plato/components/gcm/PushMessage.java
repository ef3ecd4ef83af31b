/*
 * Carries the fields of one push message and is posted on the event bus so that an open screen can
 * show it.
 */
package io.aida.plato.components.gcm;

public class PushMessage {

    public final String message;
    public final String image;
    public final String link;
    public final String id;
    public final String title;

    /**
     * The only mutable field; the listener service posts it as null.
     */
    public String status;

    public PushMessage(String message, String title, String image, String link, String id, String status)
    {
        this.message = message;
        this.title = title;
        this.image = image;
        this.link = link;
        this.id = id;
        this.status = status;
    }

}
