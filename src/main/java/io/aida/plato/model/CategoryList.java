/*
 * Builds a list of Category objects, one per element of a JSON array and in array order; the
 * no-argument constructor gives an empty list.
 */
package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CategoryList extends TypedList<Category> {

    public CategoryList() {
    }

    public CategoryList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            Category category = new Category(JsonUtils.getJsonObject(array, i));
            add(category);
        }
    }
}
