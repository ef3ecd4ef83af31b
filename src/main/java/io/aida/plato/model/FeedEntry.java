/*
 * Feed item type: a list item that is also Comparable, so entries can be sorted.
 */
package io.aida.plato.model;

import io.aida.plato.components.cards.ListItem;

public interface FeedEntry extends ListItem, Comparable {
	
}
