/*
 * Builds a list of AccessCode models from a JSON array, one per element in array order; the no-arg
 * constructor gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class AccessCodeList extends ArrayList<AccessCode> {

	public AccessCodeList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new AccessCode(JsonUtils.getObjectAt(json, i)));
        }

	}

	public AccessCodeList() {
	}
}
