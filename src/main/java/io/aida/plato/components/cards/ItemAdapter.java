/*
 * An abstract RecyclerView adapter over a raw list that subclasses draw. It can redraw a single
 * row found by equals, or redraw all rows after replacing entries by identity.
 */
package io.aida.plato.components.cards;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import io.aida.plato.model.Event;

/**
 * Base of the adapters that show a whole list (L) at once and narrow it themselves: items keeps
 * the full list, updates replace an entry in it and redraw the rows.
 */
@SuppressWarnings("unchecked")
public abstract class ItemAdapter<L extends List, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected L items;

    public ItemAdapter(L items) {
        this.items = items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Redraws the row of the item (an entry equal to it). */
    public void updateItem(Object item) {
        // indexOf uses equals, so an item equal to no entry redraws nothing.
        int index = items.indexOf(item);
        if (index >= 0) notifyItemChanged(index);
    }

    /** Puts the session in place of the entry with its identity. */
    public void updateSession(Event session) {
        // Every entry with the same identity is replaced; a null identity replaces none, but all
        // rows are still redrawn.
        String identity = PagedListAdapter.identityOf(session);
        for (int i = 0; i < items.size(); i++) {
            if (identity != null && identity.equals(PagedListAdapter.identityOf(items.get(i)))) {
                items.set(i, session);
            }
        }
        refresh();
    }
}
