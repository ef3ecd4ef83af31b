/*
 * Wraps a user's stored answers to one assessment, keyed by question id inside assessment_answers.
 * getItemId reports the assessment id, and getQuestion turns one answer entry into a Question2 for
 * scoring.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentResponse extends LocalItem {

    private final String assessmentId;
    private final JSONObject answers;
    private final Boolean complete;
    private boolean started = false;

    public AssessmentResponse(JSONObject response) {
        super(response.toString());
        this.assessmentId = getString(response, "assessment_id");
        // A missing assessment_answers gives an empty object, so every getQuestion call then
        // returns an empty Question2.
        this.answers = getObject(response, "assessment_answers", new JSONObject());
        this.complete = getBoolean(response, "is_complete", false);
    }

    public JSONObject getAnswers() {
        return answers;
    }

    @Override
    public String getItemId() {
        return assessmentId;
    }

    public Boolean getComplete() {
        return complete;
    }

    public Question2 getQuestion(String questionId) {
        // The keys are scanned one by one for an exact match. The matching value must be a
        // JSONObject, and a JSONException is rethrown unchecked.
        Iterator<String> i = answers.keys();

        try {
            while (i.hasNext()) {
                String key = i.next();
                if (key.equals(questionId)) {
                    JSONObject question = (JSONObject) answers.get(key);
                    return new Question2(question);
                }
            }
        } catch (JSONException j) {
            throw new RuntimeException(j);
        }

         // An unanswered question yields a Question2 built from an empty object, so callers never
         // get null.
         return new Question2(new JSONObject());
    }

}
