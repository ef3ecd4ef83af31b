/*
 * Holds an icon's name and two image URLs. Parsed icons take their name from JSON, falling back to
 * "default", and that name is what Feature.hasIconNamed compares against.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class Icon extends JsonModel {

    private final String name;
    private final String defaultIosUrl;
    private final String selectedIosUrl;

    public Icon(JSONObject json) {
        super(json.toString());
        this.defaultIosUrl = JsonUtils.getString(json, "default_ios_url", "");
        this.name = JsonUtils.getString(json, "name", "default");
        this.selectedIosUrl = JsonUtils.getString(json, "selected_ios_url", "");
    }

    /**
     * Builds the JSON string for the base model from the same three arguments before storing them,
     * so the model's JSON and its fields come from one source.
     */
    public Icon(String name, String defaultAndroidUrl, String selectedAndroidUrl) {
        super(toJson(name, defaultAndroidUrl, selectedAndroidUrl).toString());
        this.name = name;
        this.defaultIosUrl = defaultAndroidUrl;
        this.selectedIosUrl = selectedAndroidUrl;
    }

    private static JSONObject toJson(String name, String defaultAndroidUrl, String selectedAndroidUrl) {
        JsonBuilder builder = new JsonBuilder();
        builder.put("name", name);
        builder.put("default_android_url", defaultAndroidUrl);
        builder.put("selected_android_url", selectedAndroidUrl);
        return builder.build();
    }

    public String getName() {
        return name;
    }

}
