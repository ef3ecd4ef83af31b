/*
 * Builds one Album per element of a JSON array, in array order, then sorts the list by Album's
 * natural ordering. The no-argument constructor gives an empty list.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("serial")
public class AlbumList extends ArrayList<Album> {

	public AlbumList() {
		super();
	}
	
	public AlbumList(JSONArray albums) {
		super();
		
		int count = albums.length();
		for(int i=0;i<count;i++) {
			JSONObject item = getObject(albums, i);
			add(new Album(item));
		}
		
		Collections.sort(this);
	}
}
