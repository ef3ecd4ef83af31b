/*
 * List of CategoryRating built from a JSON array, one entry per element in array order; an empty
 * array gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CategoryRatingList extends ArrayList<CategoryRating> {
    public CategoryRatingList() {
    }

    public CategoryRatingList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new CategoryRating(JsonUtils.getJSONObject(array, i)));
        }
    }

}
