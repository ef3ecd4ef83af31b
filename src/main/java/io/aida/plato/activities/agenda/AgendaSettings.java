/*
 * Reads the agenda's on/off switches from a FeatureConfig, each through getBoolean with its own
 * fallback value. Most switches pass true as the fallback; post-session ratings pass false.
 */
package io.aida.plato.activities.agenda;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class AgendaSettings
{
    private FeatureConfig settings;

    /**
     * A null config is swapped for one built on an empty JSONObject, so every getter below can
     * read without a null check.
     */
    public AgendaSettings(FeatureConfig settings) {
        if(settings == null)
            this.settings = new FeatureConfig(new JSONObject());
        else
            this.settings = settings;
    }

    public boolean allowRatings() {
        return this.settings.getBoolean("allow_ratings", true);
    }

    /**
     * Unlike the other switches, this one passes false as its fallback.
     */
    public boolean allowRatingsPostSession(){
        return this.settings.getBoolean("allow_ratings_post_session", false);
    }

    public boolean allowQuestions(){
        return this.settings.getBoolean("allow_questions", true);
    }

    public boolean allowNotes(){
        return this.settings.getBoolean("allow_notes", true);
    }

    public boolean allowRsvp() {
        return settings.getBoolean("allow_rsvp", true);
    }

    public boolean searchEnabled(){
        return settings.getBoolean("search_enabled", true);
    }
}
