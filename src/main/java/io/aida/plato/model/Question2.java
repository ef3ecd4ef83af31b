/*
 * Holds one answered question: the selected options as strings and the typed answer text.
 * AssessmentResponse.getQuestion builds it, and Assessment.calculateScore reads both parts.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question2 extends LocalItem {

    private List<String> options;
    private final String answerText;

    public Question2(JSONObject question) {
        super(question.toString());

        JSONArray jsOptions = getNested(question, "options");
        this.options = new ArrayList<>();
        // Each option is stored through toString. An element that cannot be read is skipped, so
        // the list can be shorter than the array.
        for(int i = 0; i < jsOptions.length(); i++) {
            try {
                options.add(jsOptions.get(i).toString());
            } catch (JSONException ignored) {
            }
        }
        answerText = getString(question, "answer_text");
    }

    public List<String> getOptions() {
        return this.options;
    }

    public String getAnswerText() {
        return this.answerText;
    }

    @Override
    public String getItemId() {
        return null;
    }
}
