/*
 * Holds a label's title, id and color read from one JSON object; title and color have getters,
 * while the id is only stored.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Label extends JsonModel {

	private final String title;
	private final String id;
	private final String color;

	public Label(JSONObject json) {
		super(json.toString());
		this.title = JsonUtils.getString(json, "title");
		this.id = JsonUtils.getString(json, "id");
		this.color = JsonUtils.getString(json, "color");
	}

	public String getTitle() {
		return title;
	}

	public String getColor() {
		return color;
	}
}
