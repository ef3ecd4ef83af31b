/*
 * A ranked category parsed from JSON, with an id, title, color and image URL. The rank that it
 * reports to RankedItem through getRank is its "position" field.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Category3 extends RankedItem<Category3> {

    private final String id;
    private final String title;
    private final String color;
    private final String imageUrl;
    private final int position;

    public Category3(JSONObject jItem) {
        super(jItem.toString());
        this.id = JsonUtils.getString(jItem, "id");
        this.title = JsonUtils.getString(jItem, "title");
        this.color = JsonUtils.getString(jItem, "color");
        this.imageUrl = JsonUtils.getString(jItem, "image_url");
        // A missing "position" gives 0, so unpositioned categories share rank 0.
        this.position = JsonUtils.getOrDefault(jItem, "position", 0);
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the JSON position unchanged, for example 3 for "position": 3.
     */
    @Override
    public int getRank() {
        return position;
    }

    public String getColor() {
        return color;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
