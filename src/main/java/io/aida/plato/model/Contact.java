/*
 * Contact record built from a JSON object: it reads the name, email, phone and item id fields and
 * hands the raw JSON text to LocalItem.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Contact extends LocalItem {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;

    /**
     * Read from "item_id" and returned as the LocalItem identifier.
     */
    private final String itemId;

    public Contact(JSONObject json) {
        super(json.toString());
        this.firstName = JsonUtils.getString(json, "first_name");
        this.lastName = JsonUtils.getString(json, "last_name");
        this.email = JsonUtils.getString(json, "email");
        this.phone = JsonUtils.getString(json, "phone");
        this.itemId = JsonUtils.getString(json, "item_id");
    }

    @Override
    public String getItemId() {
        return itemId;
    }

}
