/*
 * Models one analytics event (event name, user, feature, item and timestamp) as a LocalItem whose
 * raw JSON text is kept by the superclass. Events come either from existing JSON or from create,
 * which builds the JSON first and then runs it through the same constructor, so both paths read
 * the fields the same way.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class AnalyticsEvent extends LocalItem {
    private final String event;
    private final String userId;
    private final String featureId;
    private final String itemId;
    private final Double timestamp;

    public AnalyticsEvent(JSONObject object) {
        super(object.toString());
        this.event = JsonUtils.getString(object, "event");
        this.userId = JsonUtils.getString(object, "user_id");
        this.featureId = JsonUtils.getString(object, "feature_id");
        this.itemId = JsonUtils.getString(object, "item_id");
        this.timestamp = JsonUtils.getDouble(object, "timestamp");
    }

    // Timestamp is stored in whole seconds
    public static AnalyticsEvent create(String eventName, String userId, String featureId, String itemId) {
        // The milliseconds are divided as a long before the cast, so any fraction of a second is
        // dropped: 12345 ms becomes 12.0.
        JSONObject object = new JsonBuilder().put("event", eventName).put("user_id", userId).put("item_id", itemId).put("feature_id", featureId).put("timestamp", (double) (new Date().getTime() / 1000)).build();
        return new AnalyticsEvent(object);
    }


    /**
     * Identifies the event by the item it refers to, not by an id of the event itself.
     */
    @Override
    public String getItemId() {
        return itemId;
    }
}
