/*
 * Parses a module's identity, title, cover and lesson items once in the constructor. ModuleList
 * searches these lesson items by identity.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A learning module (a lesson card): title, cover and its lesson items.
 */
public class Module extends JsonModel {
    private final String identity;
    private final String title;
    private final CoverList cover;
    private final LessonItemList lessonItems;

    public Module(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.title = JsonUtils.getString(json, "title");
        this.cover = new CoverList(JsonUtils.getArray(json, "cover"));
        this.lessonItems = new LessonItemList(JsonUtils.getArray(json, "lesson_items"));
    }

    public String getIdentity() {
        return identity;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasCover() {
        // True when the cover list has at least one entry; an empty cover gives false.
        return cover.getItems().size() > 0;
    }

    public CoverList getCover() {
        return cover;
    }

    public LessonItemList getLessonItems() {
        return lessonItems;
    }
}
