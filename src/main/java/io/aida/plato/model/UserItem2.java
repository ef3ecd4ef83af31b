/*
 * Links a user to an item through the "user_id" and "item_id" fields. getItemId exposes the item
 * id, while the user id is only stored.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class UserItem2 extends LocalItem {

    final private String userId;
    final private String itemId;

    public UserItem2(JSONObject jsonObject){
        super(jsonObject.toString());
        userId=JsonUtils.getString(jsonObject,"user_id");
        itemId=JsonUtils.getString(jsonObject,"item_id");
    }


    @Override
    public String getItemId() {
        return itemId;
    }
}
