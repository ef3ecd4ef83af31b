/*
 * Keeps the given config JSON object itself, not a copy, and reads string or boolean keys from it,
 * passing the caller's fallback value through to JsonUtils.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class FeatureConfig extends JsonModel {

    private JSONObject config;

    public FeatureConfig(JSONObject json) {
        super(json.toString());
        config = json;
    }

    public String getString(String key, String defaultValue) {
        return JsonUtils.getString(config, key, defaultValue);
    }

    public Boolean getBoolean(String key, boolean defaultValue) {
        return JsonUtils.getBoolean(config, key, defaultValue);
    }

}
