/*
 * Builds a list of Label models from a JSON array in order; the no-arg constructor gives an empty
 * list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class LabelList extends ArrayList<Label> {

	public LabelList() {
		
	}

	public LabelList(JSONArray json) {
		int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Label(JsonUtils.getObjectAt(json, i)));
        }

	}
}
