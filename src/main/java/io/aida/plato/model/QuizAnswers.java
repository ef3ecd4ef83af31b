/*
 * Holds one stored set of quiz answers, keyed by the quiz id, mapping each question id to the
 * array of option ids chosen, plus a completion flag.
 */
package io.aida.plato.model;

import java.util.Iterator;

import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizAnswers extends LocalItem {

    private final String quizId;
    private final JSONObject answers;
    private final Boolean complete;

    public QuizAnswers(JSONObject json) {
        super(json.toString());

        this.quizId = JsonUtils.getString(json, "quiz_id");
        // Missing answers become an empty object, so every lookup returns null rather than
        // failing.
        this.answers = JsonUtils.getJsonObject(json, "quiz_answers", new JSONObject());
        this.complete = JsonUtils.getBoolean(json, "is_complete", false);
    }

    public JSONObject getAnswers() {
        return answers;
    }

    @Override
    public String getItemId() {
        return quizId;
    }

    public Boolean isComplete() {
        return complete;
    }

    /**
     * Walks the keys until one equals questionId and returns its value as an array, or null when
     * the question has no entry. A value that is not a JSON array causes a ClassCastException, and
     * a JSONException is rethrown unchecked.
     */
    public JSONArray getAnswerArray(String questionId) {

        Iterator keys = answers.keys();
        try {
            while (keys.hasNext()) {
                Object key = keys.next();
                if (key.equals(questionId))
                    return (JSONArray) answers.get((String) key);
            }
        } catch (JSONException cause) {
            throw new RuntimeException(cause);
        }
        return null;
    }

}
