/*
 * Carries an item's JSON string and type name for EventBus subscribers.
 */
package io.aida.plato.activities.posts;

public class TimelineItemEvent {
    public String data;
    public String type;

    public TimelineItemEvent(String jsonString, String simpleName) {
        data = jsonString;
        type = simpleName;
    }
}
