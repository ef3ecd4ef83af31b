/*
 * Parses a task submission from JSON: the task id it answers, a photo URL, and a completion flag
 * that defaults to false. It also holds an object of assessment answers keyed by question id,
 * which is empty when absent. Task.scoreFor calls getAnswer for each question to read the chosen
 * options.
 */
package io.aida.plato.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Submission extends LocalItem {

    private final String taskId;
    private final String photoUrl;
    private final JSONObject assessmentAnswers;
    private final Boolean complete;


    private boolean checked = false;

    public Submission(JSONObject json) {
        super(json.toString());
        this.taskId = JsonUtils.getString(json, "challenge_task_id");
        this.photoUrl = JsonUtils.getString(json, "photo_url");
        this.assessmentAnswers = JsonUtils.optObject(json, "assessment_answers", new JSONObject());
        this.complete = JsonUtils.optBoolean(json, "is_complete", false);
    }

    public JSONObject getAssessmentAnswers() {
        return assessmentAnswers;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    @Override
    public String getItemId() {
        return taskId;
    }

    public Boolean isComplete() {
        return complete;
    }

    /**
     * Scans the keys for forQuestion and wraps its value as an Answer. The value must be a JSON
     * object, or the cast throws, and a JSONException is rethrown unchecked. A question with no
     * entry yields an Answer built from an empty object instead of null.
     */
    public Answer getAnswer(String forQuestion) {
        Iterator keys = assessmentAnswers.keys();
        try {
            while (keys.hasNext()) {
                String questionId = (String) keys.next();
                if (questionId.equals(forQuestion)) {
                    final Object o = assessmentAnswers.get(questionId);
                    final Answer answer = new Answer((JSONObject) o);
                    return answer;
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return new Answer(new JSONObject());
    }
}
