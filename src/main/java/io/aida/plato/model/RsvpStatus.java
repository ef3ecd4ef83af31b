/*
 * A locally stored RSVP answer for an event, keyed by the event id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class RsvpStatus extends LocalItem {

    private final String status;

    private final String eventId;

    public RsvpStatus(JSONObject json) {
        super(json.toString());
        this.status = JsonUtils.getString(json, "status");
        this.eventId = JsonUtils.getString(json, "event_id");
    }

    public boolean isAttending() {
        // Only the exact lowercase "yes" counts as attending; "Yes" or "maybe" do not.
        return status.equals("yes");
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getItemId() {
        return getEventId();
    }
}
