/*
 * Holds an id and a name read from one JSON object, and passes the JSON text on to JsonModel.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Category4 extends JsonModel {

	private final String id;
	private final String name;

	public Category4(JSONObject json) {
		super(json.toString());
		this.id = JsonUtils.getString(json, "id");
		this.name = JsonUtils.getString(json, "name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
