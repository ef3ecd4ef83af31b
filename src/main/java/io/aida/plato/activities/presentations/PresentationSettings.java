/*
 * Wraps a feature's config so that a null config behaves as an empty one, which makes
 * show_schedule_presentation read as false unless set.
 */
package io.aida.plato.activities.presentations;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class PresentationSettings {

    private FeatureConfig settings;

    public PresentationSettings(FeatureConfig featureConfig) {
        if (featureConfig == null) {
            settings = new FeatureConfig(new JSONObject());
        } else {
            settings = featureConfig;
        }
    }

    public boolean isSchedulePresentationEnabled() {
        return settings.getBoolean("show_schedule_presentation", false);
    }

}
