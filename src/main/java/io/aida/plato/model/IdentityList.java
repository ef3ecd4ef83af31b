/*
 * Parses an array of identities, keeping array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class IdentityList extends ArrayList<Identity> {

    public IdentityList() {
        super();
    }

    public IdentityList(JSONArray json) {
        int count = json.length();
        for (int i = 0; i < count; i++) {
            add(new Identity(JsonUtils.getJsonObject(json, i)));
        }
    }

    /**
     * Returns the lone identity only when exactly one is present; zero or several give null.
     */
    public Identity getSingle() {
        return size() == 1 ? get(0) : null;
    }

}
