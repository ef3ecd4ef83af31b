/*
 * Parses a JSON array into JobSectionGroup objects, one per element in array order; the empty
 * constructor starts an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class JobSectionGroupList extends ArrayList<JobSectionGroup> {

    public JobSectionGroupList() {}

    public JobSectionGroupList(final JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            add(new JobSectionGroup(JsonUtils.getObject(json, i)));
        }
    }

}
