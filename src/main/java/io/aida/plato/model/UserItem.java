/*
 * Links a user id to an item id, both read from JSON; the item id serves as the LocalItem
 * identifier and the full JSON text is kept.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class UserItem extends LocalItem {

    private final String userId;
    private final String itemId;


    public UserItem(JSONObject json) {
        super(json.toString());
        this.userId = JsonUtils.getString(json, "user_id");
        this.itemId = JsonUtils.getString(json, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }

}
