/*
 * Builds a list of GroupRule models from a JSON array in element order; the no-arg constructor
 * gives an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class GroupRuleList extends ArrayList<GroupRule> {

	public GroupRuleList() {

	}

	public GroupRuleList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new GroupRule(JsonUtils.getObjectAt(json, i)));
        }

	}
}
