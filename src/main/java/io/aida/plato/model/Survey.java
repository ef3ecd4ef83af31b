/*
 * Parses a survey from JSON: ids, title, description, cover, closed flag and a rank-sorted
 * question list. Only the questions are exposed; the other fields are kept but have no getter
 * here.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Survey extends JsonModel {

    private final String id;
    private final String identity;
    private final String title;
    private final String description;
    private final String featureSelectionId;
    private final CoverList cover;
    private final boolean closed;
    private final QuestionList questions;

    public Survey(JSONObject json) {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        this.identity = JsonUtils.getString(json, "identity");
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id", "");
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
        this.closed = JsonUtils.getBoolean(json, "is_closed", false);
        // QuestionList sorts on construction, so questions come back in rank order.
        this.questions = new QuestionList(JsonUtils.getJsonArray(json, "questions"));
    }

    public QuestionList getQuestions() {
        return questions;
    }

}
