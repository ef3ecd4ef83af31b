/*
 * List of Review built from a JSON array, one entry per element in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ReviewList extends ArrayList<Review> {
    public ReviewList() {
    }

    public ReviewList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new Review(JsonUtils.getJSONObject(array, i)));
        }
    }

}
