/*
 * A locally stored rating for an event, keeping the score as text alongside the feedback; its item
 * id is the event id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Rating extends LocalItem {
    private final String rating;
    private final String feedback;
    private final String eventId;

    public Rating(JSONObject json) {
        super(json.toString());
        this.rating = JsonUtils.getString(json, "rating");
        this.feedback = JsonUtils.getString(json, "feedback");
        this.eventId = JsonUtils.getString(json, "event_id");
    }

    public Double getScore() {
        // Parses on each call, so "4.5" yields 4.5; a non-numeric rating makes parseDouble throw
        // NumberFormatException, and a null one throws NullPointerException.
        return Double.parseDouble(rating);
    }

    public String getFeedback() {
        return feedback;
    }

    public String getEventId() {
        return eventId;
    }

    @Override
    public String getItemId() {
        return getEventId();
    }
}
