/*
 * Wraps one category JSON object, keeping its raw text through the superclass and reading a title,
 * which serves as its label, and an image URL.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Category extends JsonModel implements Labeled {

    private final String title;
    private final String imageUrl;

    public Category(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.imageUrl = JsonUtils.getString(json, "image_url");
    }

    @Override
    public String getLabel() {
        return title;
    }
}
