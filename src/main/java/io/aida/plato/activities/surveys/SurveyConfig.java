/*
 * Wraps a FeatureConfig so that callers never handle null; every read goes through the wrapped
 * config.
 */
package io.aida.plato.activities.surveys;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

/**
 * Reads the survey feature settings. A missing config acts as an empty one, so the pager type
 * falls back to an empty string, which gives the question list.
 */
public class SurveyConfig {
    private FeatureConfig config;

    public SurveyConfig(FeatureConfig config) {
        // Null is replaced once here, so getPagerType can read config without a check of its own.
        if (config == null) {
            this.config = new FeatureConfig(new JSONObject());
        } else {
            this.config = config;
        }
    }

    /**
     * "questions_pager" shows one question per page; any other value shows the question list.
     */
    public String getPagerType() {
        return config.getString("pager_type", "");
    }
}
