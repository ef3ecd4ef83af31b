/*
 * An ArrayList base for the lists that paged adapters hold, each able to produce a list of its own
 * kind.
 */
package io.aida.plato.components.cards;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the list models that paged adapters show. createEmpty gives the adapter a list of the
 * same kind to fill; most subclasses return a copy holding the current items.
 */
public abstract class PagedCollection<T> extends ArrayList<T> {

    public PagedCollection() {
    }

    public PagedCollection(Collection<? extends T> items) {
        super(items);
    }

    /**
     * PagedListAdapter clears the returned list before filling it.
     */
    public abstract PagedCollection<T> createEmpty();
}
