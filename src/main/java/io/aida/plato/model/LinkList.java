/*
 * List of Link models parsed from a JSON array, in element order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class LinkList extends ArrayList<Link> {

	public LinkList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Link(JsonUtils.getObjectAt(json, i)));
        }
	}

	public LinkList() {
	}

	/**
	 * Returns the link only when exactly one exists; zero links or several links give null.
	 */
	public Link getSingleLink() {
		if(size() == 1) {
			return get(0);
		} else {
			return null;
		}
	}


}
