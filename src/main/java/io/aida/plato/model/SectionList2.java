/*
 * Builds Section4 items from a JSON array with one shared key prefix, then sorts them by the
 * natural order Section4 takes from RankedItem.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class SectionList2 extends ArrayList<Section4> {

	public SectionList2() {

	}

	public SectionList2(JSONArray json, String keyPrefix) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Section4(JsonUtils.getObjectAt(json, i), keyPrefix));
        }
		Collections.sort(this);
	}
}
