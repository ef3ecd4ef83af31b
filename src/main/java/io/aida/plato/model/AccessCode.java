/*
 * Wraps one JSON object as a model whose "code" string is readable through getCode.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class AccessCode extends JsonModel {

	private final String code;

	public AccessCode(JSONObject json) {
		super(json.toString());
		this.code = JsonUtils.getString(json, "code");
	}

	public String getCode() {
		return code;
	}

}
