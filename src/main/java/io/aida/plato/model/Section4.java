/*
 * Ranked section with a title, content and nested info sections; the key of the nested array
 * depends on the prefix given at construction.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Section4 extends RankedItem<Section4> {

	private final String title;
	private final String content;
	private final int position;
	private final InfoSectionList sections;
	private String keyPrefix;

	/**
	 * Example: the prefix "info" reads the nested list from the "info_sections" key.
	 */
	public Section4(JSONObject json, String keyPrefix) {
		super(json.toString());
		this.keyPrefix = keyPrefix;
		this.title = JsonUtils.getString(json, "title");
		// Content defaults to an empty string when the key is absent.
		this.content = JsonUtils.getString(json, "content", "");
		this.position = JsonUtils.getInt(json, "position", 0);
		this.sections = new InfoSectionList(JsonUtils.getArray(json,keyPrefix + "_sections"));
	}

	public String getContent() {
		return content;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The rank comes from "position", defaulting to 0, and is what this model exposes to the
	 * RankedItem base.
	 */
	@Override
	public int getRank() {
		return position;
	}

	public InfoSectionList getSections() {
		return sections;
	}

	public boolean hasSections() {
		return getSections().size() > 0;
	}

    public String getKeyPrefix() {
        return keyPrefix;
    }
}
