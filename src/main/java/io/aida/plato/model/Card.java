/*
 * Wraps one card JSON object, keeping its raw text in the superclass and exposing id, title and
 * image URL. getRank returns 0 for every card.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class Card extends RankedItem<Card> {

	private final String id;
	private final String title;
	private final String imageUrl;

	public Card(JSONObject json) {
		super(json.toString());
		
		this.id = getString(json, "id");
		this.title = getString(json, "title");
		this.imageUrl = getString(json, "image_url");
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public int getRank() {
		return 0;
	}
}
