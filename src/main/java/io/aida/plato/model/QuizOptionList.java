/*
 * Builds a list of quiz options from a JSON array, one per element, keeping the array's order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuizOptionList extends ArrayList<QuizOption> {

    public QuizOptionList () {

    }

    public QuizOptionList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new QuizOption(JsonUtils.getJsonObjectAt(json, i)));
        }
    }
}
