/*
 * Builds a list of InfoSection objects from a JSON array, one per element, and sorts it by rank
 * once loaded.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class InfoSectionList extends ArrayList<InfoSection> {
    public InfoSectionList () {

    }
    public InfoSectionList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new InfoSection(JsonUtils.getJsonObjectAt(json, i)));
        }
        // Sorting happens only here, so callers receive sections in rank order while items added
        // later are not re-sorted.
        Collections.sort(this);
    }
}
