/*
 * Parses a JSON array into Section3 objects in array order; JobSectionGroup builds one from its
 * "sections" key.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class SectionList extends ArrayList<Section3> {

    public SectionList() {}


    public SectionList(final JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            add(new Section3(JsonUtils.getObject(json, i)));
        }
    }

}
