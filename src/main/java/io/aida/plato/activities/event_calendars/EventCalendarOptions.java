/*
 * Wraps a FeatureConfig, using one built from an empty JSONObject when given null. Each getter
 * passes a default to getBoolean: true for ratings, questions and notes, and false for showing
 * RSVPs.
 */
package io.aida.plato.activities.event_calendars;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class EventCalendarOptions {


    private FeatureConfig settings;

    public EventCalendarOptions(FeatureConfig settings) {
        if (settings == null) {
            this.settings = new FeatureConfig((new JSONObject()));
        } else {
            this.settings = settings;
        }
    }

    public boolean isRatingsAllowed() {
        return settings.getBoolean("allow_ratings", true);
    }

    public boolean isQuestionsAllowed() {
        return settings.getBoolean("allow_questions", true);
    }

    public boolean isNotesAllowed() {
        return settings.getBoolean("allow_notes", true);
    }

    public boolean isRsvpsShown() {
        return settings.getBoolean("show_rsvps", false);
    }
}
