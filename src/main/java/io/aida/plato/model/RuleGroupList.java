/*
 * List of UserField2 rule groups that can be created empty, copied from a collection, or parsed
 * from a JSON array; Attendee.getCompletionPercent reads each group's additional fields.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class RuleGroupList extends ArrayList<UserField2> {

	public RuleGroupList() {
	}

	public RuleGroupList(Collection<? extends UserField2> collection) {
		super(collection);
	}

    public RuleGroupList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new UserField2(JsonUtils.getObjectAt(json, i)));
        }

    }
}
