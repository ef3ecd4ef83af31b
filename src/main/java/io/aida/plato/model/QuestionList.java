/*
 * Loads survey questions from a JSON array, sorts them by rank, and offers lookup by id, the first
 * N ids, and the index of an id.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class QuestionList extends ArrayList<Question> {

    public QuestionList () {

    }

    public QuestionList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new Question(JsonUtils.getJsonObjectAt(json, i)));
        }
        // Sorts once on construction, using the Comparable ordering that RankedItem supplies.
        Collections.sort(this);
    }

    /**
     * Returns the first question whose id matches, or null when none does.
     */
    public Question findById(String questionId) {

        Question found = null;
        for (Question q : this) {
            if (q.getId().equals(questionId)) {
                found = q;
                break;
            }
        }
        return found;
    }

    /**
     * quantity must not exceed size(), or get throws IndexOutOfBoundsException; ids come from the
     * front of the sorted list.
     */
    public List<String> getIds(int quantity) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < quantity; i++) {
            ids.add(get(i).getId());
        }
        return ids;
    }

    public int indexOfId(String id) {
        int pos = 0;
        for (int i = 0; i < size(); i++) {
            if (get(i).getId().equals(id)) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
