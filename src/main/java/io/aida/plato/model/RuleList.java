/*
 * Parses an array of rules in array order; an empty array gives an empty list, which Member treats
 * as having no rules.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class RuleList extends ArrayList<Rule> {
    public RuleList() {
    }

    public RuleList(JSONArray json) {
        int count = json.length();
        for (int i = 0; i < count; i++) {
            Rule rule = new Rule(JsonUtils.getJsonObject(json, i));
            add(rule);
        }
    }
}
