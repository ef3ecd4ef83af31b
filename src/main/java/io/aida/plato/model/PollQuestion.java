/*
 * A poll question parsed from JSON, holding its answer options as strings and a free-text answer.
 * hasAnswer reports whether either one is present.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class PollQuestion extends LocalItem {

    private List<String> options;
    private final String answerText;


    public PollQuestion(JSONObject jItem) {
        super(jItem.toString());
        final JSONArray jOptions = JsonUtils.getArray(jItem,"options");
        options = new ArrayList<>();
        // Each option is kept as its toString form, so numbers or nested objects become text;
        // entries that throw JSONException leave the list shorter than the array.
        for(int i=0;i<jOptions.length();i++){
            try {
                options.add(jOptions.get(i).toString());
            } catch (JSONException e) {
                // unreadable options are skipped
            }
        }
        this.answerText = JsonUtils.getString(jItem, "answer_text");
    }

    public List<String> getOptions() {
        return options;
    }

    public String getAnswerText() {
        return answerText;
    }

    /**
     * True if the answer text is non-empty or at least one option was read; for example, an empty
     * text with two options gives true.
     */
    public boolean hasAnswer(){
        return StringUtils.isNotEmpty(answerText) || options.size()>0;
    }

    @Override
    public String getItemId() {
        return null;
    }
}
