/*
 * Parses a like's user id and item id from JSON, and reports the liked item through getItemId.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Like extends LocalItem {
    private final String userId;
    private final String itemId;

    public Like(JSONObject json) {
        super(json.toString());
        this.userId = JsonUtils.getString(json, "user_id");
        this.itemId = JsonUtils.getString(json, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
