/*
 * Local item holding one survey's answers, keyed by question id inside the survey_answers object,
 * along with a completion flag that defaults to false.
 */
package io.aida.plato.model;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Survey2 extends LocalItem {

	private final String surveyId;
	private final JSONObject answers;
	private boolean dirty = false;
	private final Boolean complete;

	public Survey2(JSONObject json) {
		super(json.toString());
		this.surveyId = JsonUtils.getString(json, "survey_id");
		this.answers = JsonUtils.getObject(json, "survey_answers", new JSONObject());
		this.complete = JsonUtils.getBoolean(json, "is_complete", false);
	}

	public JSONObject getAnswers() {
		return answers;
	}

    @Override
    public String getItemId() {
        return surveyId;
    }

    public Boolean isComplete() {
		return complete;
	}

	/**
	 * Scans the answer keys for the question id and wraps that answer as a PollQuestion,
	 * rethrowing any JSONException as an unchecked exception. When no key matches, it returns a
	 * PollQuestion built from an empty object rather than null.
	 */
	public PollQuestion getAnswer(String questionId) {
		Iterator<String> it = answers.keys();
        while (it.hasNext()) {
            String key;
            try {
                key = it.next();
                if (key.equals(questionId)) {
                    return new PollQuestion((JSONObject) answers.get(key));
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

		return new PollQuestion(new JSONObject());
	}
}
