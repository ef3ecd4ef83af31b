/*
 * Holds two public mutable strings. Subscribers check type first and read data only for the types
 * they handle.
 */
package io.aida.plato.activities.posts;

/**
 * Event-bus message telling open screens that an item changed: the item's JSON (or its id) and
 * the type name of the item, such as "Blog" or "Survey".
 */
public class PostEvent {
    public String data;
    public String type;

    public PostEvent(String data, String type) {
        this.data = data;
        this.type = type;
    }
}
