/*
 * Holds one answer choice of a survey question: its text, the points it is worth, whether it is
 * marked correct, and the id that answers refer to.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class QuestionOption extends JsonModel {

    // {
    //   "option": "The 'throw' statement",
    //   "is_correct_answer": null,
    //   "points": 0,
    //   "position": 2,
    //   "id": "d27eb6d7-d48b-4373-ae52-23c1339db097"
    // }

    private final String option;
    private final boolean correct;
    private final int points;
    private final int position;
    private final String id;

    public QuestionOption(JSONObject json) {
        super(json.toString());

        this.option = JsonUtils.getString(json, "option");
        // A missing key gives false, so isCorrect is false for options without that flag.
        this.correct = JsonUtils.getBoolean(json, "is_correct_answer", false);
        // Missing points count as 0, so such an option adds nothing to a score.
        this.points = JsonUtils.getInt(json, "points", 0);
        this.position = JsonUtils.getInt(json, "position", 0);
        this.id = JsonUtils.getString(json, "id");
    }

    public boolean isCorrect() {
        return correct;
    }

    public int getPoints() {
        return points;
    }

    public String getOption() {
        return option;
    }

    public String getId() {
        return id;
    }

}
