/*
 * List of ConnectGroup built from a JSON array, one entry per element in array order, with no
 * sorting.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ConnectGroupList extends ArrayList<ConnectGroup> {
    public ConnectGroupList() {
    }

    public ConnectGroupList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new ConnectGroup(JsonUtils.getJSONObject(array, i)));
        }
    }

}
