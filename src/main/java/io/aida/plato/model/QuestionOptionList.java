/*
 * Builds a list of question options from a JSON array, one per element, keeping the array's order
 * without sorting.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuestionOptionList extends ArrayList<QuestionOption> {

    public QuestionOptionList () {

    }

    public QuestionOptionList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new QuestionOption(JsonUtils.getJsonObjectAt(json, i)));
        }
    }
}
