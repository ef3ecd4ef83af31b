/*
 * A paged collection of Cards built from a JSON array, kept in array order with no sorting.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;

@SuppressWarnings("serial")
public class CardList extends PagedCollection<Card> {

	public CardList() {
		super();
	}
	
	// Returns a copy holding the same cards.
	@Override
	public PagedCollection<Card> createEmpty() {
		// Copying into a new CardList keeps the subtype. The card objects themselves are shared,
		// not cloned.
		CardList cards = new CardList();
		cards.addAll(this);
		return cards;
	}
	
	public CardList(JSONArray items) {
		super();
		
		int count = items.length();
		for(int i=0;i<count;i++) {
			add(new Card(getObject(items, i)));
		}
	}

	
}
