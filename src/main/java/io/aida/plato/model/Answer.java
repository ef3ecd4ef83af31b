/*
 * Builds an answer from JSON by copying each element of the "options" array into a list of
 * strings. Submission.getAnswer creates one for each question, and Task.scoreFor reads its
 * options.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Answer extends LocalItem {

    private List<String> options;
    private final String answerText;

    public Answer(JSONObject json) {
        super(json.toString());
        final JSONArray opts = JsonUtils.getArray(json, "options");
        this.options = new ArrayList<String>();
        for (int i = 0; i < opts.length(); i++) {
            try {
                // Each element is stored through toString, so numbers and nested values become
                // their text. An element that get rejects is skipped rather than failing the whole
                // answer.
                this.options.add(opts.get(i).toString());
            } catch (JSONException ignored) {

            }
        }
        this.answerText = JsonUtils.getString(json, "answer_text");
    }

    public List<String> getOptions() {
        return options;
    }

    @Override
    public String getItemId() {
        return null;
    }
}
