/*
 * A list of strings read element by element from a JSON array; toJsonArray converts it back by
 * passing the list to the JSONArray collection constructor.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class StringList extends ArrayList<String> {

    public StringList() {
    }

    public StringList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            add(JsonUtils.getString(array, i));
        }
    }

    public JSONArray toJsonArray() {
        return new JSONArray(this);
    }
}
