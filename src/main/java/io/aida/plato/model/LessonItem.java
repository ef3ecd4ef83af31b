/*
 * Reads kind and item once in the constructor and builds only the model that kind names, so at
 * most one of the three getters is non-null. The is checks and the getters read the same kind
 * field, so they always agree.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * One step of a learning module. "kind" says what "item" holds: 0 a presentation, 1 an
 * assessment, 2 a survey. The getter for another kind returns null.
 */
public class LessonItem extends JsonModel {
    private static final int PRESENTATION = 0;
    private static final int ASSESSMENT = 1;
    private static final int SURVEY = 2;

    private final int kind;
    private final Announcement presentation;
    private final Assessment assessment;
    private final Poll2 survey;

    public LessonItem(JSONObject json) {
        super(json.toString());
        // A missing kind becomes -1, so every is check is false and every getter returns null.
        this.kind = JsonUtils.getInt(json, "kind", -1);
        // A missing item gives an empty object, so the chosen model is still built, just from no
        // fields.
        JSONObject item = JsonUtils.getObject(json, "item", new JSONObject());
        this.presentation = kind == PRESENTATION ? new Announcement(item) : null;
        this.assessment = kind == ASSESSMENT ? new Assessment(item) : null;
        // For example, kind 1 builds an Assessment and leaves presentation and survey null.
        this.survey = kind == SURVEY ? new Poll2(item) : null;
    }

    public boolean isPresentation() {
        return kind == PRESENTATION;
    }

    public boolean isAssessment() {
        return kind == ASSESSMENT;
    }

    public boolean isSurvey() {
        return kind == SURVEY;
    }

    public Announcement getPresentation() {
        return presentation;
    }

    public Assessment getAssessment() {
        return assessment;
    }

    public Poll2 getSurvey() {
        return survey;
    }
}
