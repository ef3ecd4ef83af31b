/*
 * Builds a list of quiz questions from a JSON array and sorts it once with the RankedItem
 * ordering, so questions appear in rank order.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuizQuestionList extends ArrayList<QuizQuestion> {

    public QuizQuestionList () {

    }

    public QuizQuestionList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new QuizQuestion(JsonUtils.getJsonObjectAt(json, i)));
        }
        Collections.sort(this);
    }
}
