/*
 * Represents one quiz question parsed from JSON, with its options read from "quiz_options" and its
 * position used as the sort rank. Quiz uses it to turn chosen option ids into points.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class QuizQuestion extends RankedItem<QuizQuestion> {

    private final String id;
    private final String question;
    private int position;
    private final String imageUrl;

    private QuizOptionList options;

    public QuizQuestion(JSONObject json) {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        this.question = JsonUtils.getString(json, "question");
        this.position = JsonUtils.getInt(json, "position", 0);
        // A missing image URL becomes the empty string instead of null.
        this.imageUrl = JsonUtils.getString(json, "question_image_url", "");
        this.options = new QuizOptionList(JsonUtils.getJsonArray(json, "quiz_options"));
    }

    public String getId() {
        return id;
    }

    public QuizOptionList getOptions() {
        return options;
    }

    public String getQuestion() {
        return question;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests only on compareRank returning 0, not on the id.
        return (obj instanceof QuizQuestion) && (compareRank((QuizQuestion)obj)==0);
    }

    @Override
    public int getRank() {
        return position;
    }

    public int getPointsFor(String questionOptionId) {
        // Returns the points of the first option whose id matches, or 0 for an unknown id;
        // choosing an option worth 2 by its id gives 2.
        int points = 0;

        for (QuizOption option : options) {
            if (option.getId().equals(questionOptionId)) {
                points = option.getPoints();
                break;
            }
        }

        return points;
    }
    

}
