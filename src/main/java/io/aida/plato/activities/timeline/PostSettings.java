/*
 * Reads posting and display flags from a feature config, each with its own default when the key is
 * absent. A null config is replaced by an empty JSON object, so every getter then returns its
 * default.
 */
package io.aida.plato.activities.timeline;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class PostSettings {


    private FeatureConfig settings;

    public PostSettings(FeatureConfig settings) {
        if (settings == null) {
            this.settings = new FeatureConfig(new JSONObject());
        } else {
            this.settings = settings;
        }
    }

    public boolean canPostText() {
        return settings.getBoolean("post_text", true);
    }

    public boolean canPostImage() {
        return settings.getBoolean("post_image", true);
    }

    public boolean postToFacebook() {
        return settings.getBoolean("post_to_fb", false);
    }

    public boolean canPostPrivately() {
        return settings.getBoolean("post_private_message", false);
    }

    public boolean showShare() {
        return  settings.getBoolean("show_share", true);
    }

    public boolean showProfileCard() {
        return settings.getBoolean("show_profile_card", true);
    }

    public boolean canPost() {

        // With an empty config this is true, since text and image posting both default to true;
        // postToFacebook plays no part.
        return canPostImage() || canPostText() || canPostPrivately();

    }

}
