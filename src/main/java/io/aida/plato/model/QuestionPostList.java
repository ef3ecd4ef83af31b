/*
 * Builds a list of posted questions from a JSON array and sorts it newest first through
 * QuestionPost's comparison.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuestionPostList extends ArrayList<QuestionPost> {
    public QuestionPostList() { }

    public QuestionPostList(JSONArray json) {
        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new QuestionPost(JsonUtils.getJsonObjectAt(json, i)));
        }
        // Without this sort the list would keep the array's order.
        Collections.sort(this);
    }

}
