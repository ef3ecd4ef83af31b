/*
 * Wraps a feature's config, substituting an empty config for null, and reads workforce options
 * with defaults: an empty support phone, time shown, and offline transitions off.
 */
package io.aida.plato.activities.workforce;

import io.aida.plato.model.FeatureConfig;

import org.json.JSONObject;

public class WorkforceSettings {
    private FeatureConfig data;

    public WorkforceSettings(FeatureConfig data) {
        if(data == null) {
            this.data = new FeatureConfig(new JSONObject());
        }
        else {
            this.data = data;
        }
    }

    public String getSupportPhone() {
        return data.getString("support_phone", "");
    }

    public Boolean getShowTime() {
        return data.getBoolean("show_time", true);
    }

    public Boolean isOfflineTransitions() {
        return data.getBoolean("offline_transitions", false);
    }

}
