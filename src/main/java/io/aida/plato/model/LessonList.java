/*
 * Builds lessons from a JSON array, keeping array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class LessonList extends ArrayList<Lesson> {

    public LessonList() {
    }

    public LessonList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Lesson(JsonUtils.getObject(json, i)));
        }
    }

    /**
     * Returns the lesson only when the list holds exactly one. Zero lessons, or several, give
     * null.
     */
    public Lesson getSingle() {
        return this.size() == 1 ? this.get(0) : null;
    }

}
