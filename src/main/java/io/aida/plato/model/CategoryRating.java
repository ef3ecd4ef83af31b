/*
 * Holds one named category score from a review, parsed from JSON.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class CategoryRating extends JsonModel {
    private final Double rating;
    private final String categoryName;

    public CategoryRating(JSONObject object) {
        super(object.toString());
        this.rating = JsonUtils.getDouble(object, "rating", 0.0);
        this.categoryName = JsonUtils.getString(object, "category_name");
    }

    public String getRatingText() {
        // A missing rating defaults to 0.0, and any zero rating shows as " -- "; 4.5 shows as
        // "4.5".
        return rating == 0 ? " -- " : String.valueOf(rating);
    }

    public String getCategoryName() {
        return categoryName;
    }

}
