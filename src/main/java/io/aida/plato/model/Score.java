/*
 * Reads a total from JSON, defaulting to 0 when the key is absent; Attendee builds its points
 * label from this total.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Score extends JsonModel {

	private final int total;

	public Score(JSONObject json) {
		super(json.toString());
		this.total = JsonUtils.getInt(json, "total", 0);
	}

	public int getTotal() {
		return total;
	}

}
