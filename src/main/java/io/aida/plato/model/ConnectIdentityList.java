/*
 * List of ConnectIdentity built from a JSON array, one entry per element.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ConnectIdentityList extends ArrayList<ConnectIdentity> {
    public ConnectIdentityList() {
    }

    public ConnectIdentityList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new ConnectIdentity(JsonUtils.getJSONObject(array, i)));
        }
    }

    public ConnectIdentity getSingleIdentity() {
        // Returns the identity only when there is exactly one; zero or several give null.
        return size() == 1 ? get(0) : null;
    }

}
