/*
 * Parses a JSON array of strings into a list and keeps the array's raw text in the superclass.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CoverList extends JsonModel {
    private ArrayList<String> items = new ArrayList<>();


    public CoverList(JSONArray array) {
        super(array.toString());

        for (int i = 0; i < array.length(); i++) {
            items.add(JsonUtils.getString(array, i));
        }
    }

    public ArrayList<String> getItems() {
        return items;
    }

    /**
     * True when the parsed array had no elements.
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
