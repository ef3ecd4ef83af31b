/*
 * Holds a session category's title and image URL from JSON and supplies the title as its label,
 * which Session2 returns as an event's owner.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class SessionCategory extends JsonModel implements Labeled {

    private final String title;
    private final String imageUrl;

    public SessionCategory(JSONObject json) {
        super(json.toString());

        this.title = JsonUtils.getString(json, "title");
        this.imageUrl = JsonUtils.getString(json, "image_url");

    }

    @Override
    public String getLabel() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

}
