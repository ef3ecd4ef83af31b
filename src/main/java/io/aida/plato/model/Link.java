/*
 * Holds a link's title, url and identity read from JSON, plus an is_user_url flag that defaults to
 * false when the key is absent.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Link extends JsonModel {

	private final String title;
	private final String url;
	private final String identity;
	private final boolean isUserUrl;

	public Link(JSONObject json) {
		super(json.toString());
		this.title = JsonUtils.getString(json, "title");
		this.url = JsonUtils.getString(json, "url");
		this.identity = JsonUtils.getString(json, "identity");
		this.isUserUrl = JsonUtils.getBoolean(json, "is_user_url", false);
	}

	public boolean isUserUrl() {
		return isUserUrl;
	}

	public String getUrl() {
		return url;
	}

}
