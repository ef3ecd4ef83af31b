/*
 * Paged list of feed entries built from a JSON array, where each element's "type" chooses the
 * concrete model.
 */
package io.aida.plato.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class FeedEntryList extends PagedCollection<FeedEntry> {

	public FeedEntryList() {
	}

	public FeedEntryList(JSONArray json) {
        for (int i = 0; i < json.length(); i++){
            JSONObject item = JsonUtils.getObjectAt(json, i);
            String type = JsonUtils.getString(item, "type");
			// Only the Post, Poll and Notification types are kept; any other or missing type is
			// skipped without notice, so the list can be shorter than the array.
			if("Post".equals(type)) {
				add(new Post2(item));
			}
			if("Poll".equals(type)) {
				add(new Poll(item));
			}
			if("Notification".equals(type)) {
				add(new Notification2(item));
			}
		}
	}

	public FeedEntryList(List<FeedEntry> posts) {
		super(posts);
	}

	/**
	 * Returns a new list that already holds every current entry, rather than an empty one.
	 */
	@Override
	public PagedCollection<FeedEntry> createEmpty() {
		FeedEntryList list = new FeedEntryList();
		list.addAll(this);
		return list;
	}


}
