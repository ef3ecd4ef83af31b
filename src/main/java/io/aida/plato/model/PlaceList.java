/*
 * Parses an array of places in order; getSingle returns the place only when exactly one exists and
 * null for none or several.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class PlaceList extends ArrayList<Place> {

    public PlaceList() {
        super();
    }

    public PlaceList(JSONArray json) {
        int count = json.length();
        for (int i = 0; i < count; i++) {
            add(new Place(JsonUtils.getJsonObject(json, i)));
        }
    }

    public Place getSingle() {
        return size() == 1 ? get(0) : null;
    }

}
