/*
 * Paged collection of Poll2 items, sorted by Poll2's natural order whenever it is built from a
 * collection or a JSON array.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class ItemCollection extends PagedCollection<Poll2> {

	public ItemCollection(Collection<? extends Poll2> es) {
		super(es);
		Collections.sort(this);
	}

	@Override
	public PagedCollection<Poll2> createEmpty() {
		// Returns a sorted copy that holds every current item.
		return new ItemCollection(this);
	}

	public ItemCollection() {
	}

	public ItemCollection(JSONArray json) {
		int length = json.length();
		for (int i = 0; i < length; i++) {
			add(new Poll2(JsonUtils.getObjectAt(json, i)));
		}
		Collections.sort(this);
	}

	/**
	 * Searches linearly by identity and returns the first match, or null when nothing matches.
	 */
	public Poll2 findById(String key) {
		Iterator<Poll2> it = this.iterator();
		while (it.hasNext()) {
			Poll2 item = it.next();
			if (item.getIdentity().equals(key)) {
				return item;
			}
		}
		return null;
	}


}
