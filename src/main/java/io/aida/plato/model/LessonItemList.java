/*
 * Builds one LessonItem per JSON array element in index order, so the list order matches the
 * array.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * The items of one module, in the order the lesson takes them.
 */
public class LessonItemList extends ArrayList<LessonItem> {

    public LessonItemList(JSONArray json) {
        // The length is read once; an empty array gives an empty list.
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new LessonItem(JsonUtils.getObjectAt(json, i)));
        }
    }
}
