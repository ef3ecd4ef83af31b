/*
 * A list of UserField entries, built from a JSON array in order or from another collection. copy
 * and getVisible each return a new ItemList2 and leave this one unchanged. getVisible keeps only
 * the fields whose isVisible returns true.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

@SuppressWarnings("serial")
public class ItemList2 extends ArrayList<UserField> {

	public ItemList2() {
		super();
	}
	
	public ItemList2(Collection<? extends UserField> collection) {
		super(collection);
	}
	
	public ItemList2(JSONArray items) {
		super();
		
		int count = items.length();
		for(int i=0;i<count;i++) {
			add(new UserField(getObject(items, i)));
		}
	}
	
	/**
	 * A new list holding the same fields.
	 */
	public ItemList2 copy() {
		return new ItemList2(this);
	}

	public ItemList2 getVisible() {
		List<UserField> visible = CollectionFilter.filter(this, new Predicate<UserField>(){

			@Override
			public boolean test(UserField item) {
				return item.isVisible();
			}
			
		});
		
		// Wrapping the result in a new ItemList2 gives callers the list type back.
		return new ItemList2(visible);
	}
}
