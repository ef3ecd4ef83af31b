/*
 * Builds one Location per element of a JSON array in index order, or starts empty for callers to
 * fill.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Locations in JSON array order; the no-arg constructor gives an empty list, used as a filter.
 */
public class LocationList extends ArrayList<Location> {

    public LocationList() {
    }

    public LocationList(JSONArray json) {
        // The length is read once; an empty array gives an empty list.
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Location(JsonUtils.getObjectAt(json, i)));
        }
    }
}
