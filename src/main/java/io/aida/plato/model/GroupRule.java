/*
 * Parses a rule linking a from-group and a to-group, plus an optional comparison that
 * Attendee.matchesAnyRule checks on top of group acceptance.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class GroupRule extends JsonModel {

	private final String name;
	private final String id;
	private final AdditionalField comparison;
	private final Member fromGroup;
	private final Member toGroup;

	public GroupRule(JSONObject json) {
		super(json.toString());
		this.name = JsonUtils.getString(json, "name");
		this.id = JsonUtils.getString(json, "id");
        // The comparison stays null when absent, which makes the rule match on the groups alone.
        this.comparison = JsonUtils.getObject(json, "comparison", (JSONObject) null) == null ? null : new AdditionalField(JsonUtils.getObject(json, "comparison", (JSONObject) null));
		// Missing groups become Members built from an empty object, so getFromGroup and getToGroup
		// never return null.
		this.fromGroup = new Member(JsonUtils.getObject(json, "from_group", new JSONObject()));
		this.toGroup = new Member(JsonUtils.getObject(json, "to_group", new JSONObject()));
	}

	public AdditionalField getComparison() {
		return comparison;
	}

	public Member getFromGroup() {
		return fromGroup;
	}

	public Member getToGroup() {
		return toGroup;
	}
}
