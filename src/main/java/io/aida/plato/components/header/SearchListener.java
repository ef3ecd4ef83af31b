/*
 * Callbacks that a search bar controller makes when search opens, when its query changes, or when
 * it closes.
 */
package io.aida.plato.components.header;

public abstract class SearchListener {

    abstract protected void onSearchOpened();

    abstract protected void onQueryChanged(String query);

    abstract protected void onSearchClosed();

    }
