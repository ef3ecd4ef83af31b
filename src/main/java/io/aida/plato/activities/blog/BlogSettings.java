/*
 * Reads two blog feature flags from a FeatureConfig, each returning false unless the config says
 * otherwise.
 */
package io.aida.plato.activities.blog;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class BlogSettings {
    private FeatureConfig config;

    public BlogSettings(FeatureConfig config) {
        // A null config is replaced by one wrapping an empty JSON object, so the getters never
        // dereference null.
        if(config == null) {
            this.config = new FeatureConfig(new JSONObject());
        } else {
            this.config = config;
        }
    }

    public boolean isUserBlogsEnabled() {
        return config.getBoolean("is_user_blogs_enabled", false);
    }

    public boolean isShowShare() {
        return config.getBoolean("show_share", false);
    }
}
