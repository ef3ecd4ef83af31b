/*
 * Wraps a feature config, using an empty one when null, and reads the show_points flag, which
 * defaults to false.
 */
package io.aida.plato.activities.leaderboard;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class ShowPointsConfig {
    private FeatureConfig settings;

    public ShowPointsConfig(FeatureConfig settings) {
        if (settings == null) {
            this.settings = new FeatureConfig(new JSONObject());
        } else {
            this.settings = settings;
        }
    }

    public boolean shouldShowPoints() {
        return settings.getBoolean("show_points", false);
    }
}
