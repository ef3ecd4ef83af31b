/*
 * Reads user_id and item_id from a stored like and hands the raw JSON text to LocalItem. getItemId
 * gives LocalItem the item id it keys on.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A user's like of one feed item, stored locally until synced; keyed by the liked item's id.
 */
public class ItemInteraction extends LocalItem {
    private final String userId;
    private final String itemId;

    public ItemInteraction(JSONObject json) {
        super(json.toString());
        this.userId = JsonUtils.getString(json, "user_id");
        this.itemId = JsonUtils.getString(json, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
