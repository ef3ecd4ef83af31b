/*
 * Parses a JSON array into SyncItem objects, one per element in array order; the empty constructor
 * starts an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class SyncItemList extends ArrayList<SyncItem> {

    public SyncItemList() {}

    public SyncItemList(final JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            add(new SyncItem(JsonUtils.getObject(json, i)));
        }
    }

}
