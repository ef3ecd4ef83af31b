/*
 * Builds a list of Category4 models from a JSON array, one per element in order; the no-arg
 * constructor gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class CategoryList2 extends ArrayList<Category4> {

	public CategoryList2() {
	}

	public CategoryList2(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Category4(JsonUtils.getObjectAt(json, i)));
        }

	}
}
