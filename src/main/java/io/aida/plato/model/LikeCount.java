/*
 * Keeps the raw JSON in JsonModel and reads the count once in the constructor, so it is fixed for
 * the life of the object.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * The "likes" object of a feed item; only its count is read, 0 when absent.
 */
public class LikeCount extends JsonModel {
    private final int count;

    public LikeCount(JSONObject json) {
        super(json.toString());
        this.count = JsonUtils.getInt(json, "count", 0);
    }

    public int getCount() {
        return count;
    }
}
