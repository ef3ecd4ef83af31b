/*
 * Holds DataField entries parsed from a JSON array and offers two filters, each returning a new
 * list that keeps the original order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class SocialPostList extends ArrayList<DataField> {

    public SocialPostList() {
        super();
    }

    public SocialPostList(JSONArray json) {
        super();
        int count = json.length();
        for (int i = 0; i < count; i++) {
            add(new DataField(JsonUtils.getJsonObject(json, i)));
        }
    }

    /**
     * Keeps entries that have at least one shown field for the given job state.
     */
    public SocialPostList filterByCategory(JobState jobState) {
        SocialPostList filteredList = new SocialPostList();
        for (DataField post : this) {
            if (post.getShownFieldsFor(jobState).size() > 0) {
                filteredList.add(post);
            }
        }
        return filteredList;
    }

    /**
     * Keeps entries that have at least one editable field for the given job state; entries with
     * none are dropped.
     */
    public SocialPostList filterByTag(JobState tag) {
        SocialPostList filteredList = new SocialPostList();
        for (DataField post : this) {
            if (post.getEditableFieldsFor(tag).size() > 0) {
                filteredList.add(post);
            }
        }
        return filteredList;
    }

}
