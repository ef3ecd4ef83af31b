/*
 * Holds a PagedCollection, keeps a filtered copy of it for display and redraws every row after
 * each change. Every change goes through changed, which rebuilds filteredItems by the query and
 * calls notifyDataSetChanged. getItemCount caps the filtered count at rowLimit, which
 * ItemPagingLoader sets and raises. Items are found by identityOf, falling back to equals.
 */
package io.aida.plato.components.cards;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.json.JSONObject;

import java.util.Collection;

import io.aida.plato.model.JsonModel;
import io.aida.plato.model.StringMatcher;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.collections.ItemComparator;

/**
 * Base of the card list adapters. It keeps the list it was given and shows getFilteredItems: the
 * items matching the search query, in a list of the same kind. Changes keep the list's order (an
 * added item goes to its place by compareTo, newest first for feed entries); an item is found by
 * its identity ("identity", else "id"). An ItemPagingLoader given to it may limit the rows shown
 * to the pages reached so far.
 */
@SuppressWarnings("unchecked")
public abstract class PagedListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final EndlessScrollListener scrollListener;
    private PagedCollection items;
    private PagedCollection filteredItems;
    private PagedCollection newItems;
    private String query = "";
    private int rowLimit = Integer.MAX_VALUE;

    public PagedListAdapter(PagedCollection items, EndlessScrollListener scrollListener, View root) {
        this.items = items;
        this.scrollListener = scrollListener;
        // filter runs before attach, because attach may call limitRows and getItemCount reads
        // filteredItems.
        filter();
        if (scrollListener instanceof ItemPagingLoader) {
            ((ItemPagingLoader) scrollListener).attach(this);
        }
    }

    public PagedCollection getFilteredItems() {
        return filteredItems;
    }

    @Override
    public int getItemCount() {
        // A rowLimit of 20 over 53 matches shows 20 rows; without a loader the limit stays at
        // Integer.MAX_VALUE.
        return Math.min(rowLimit, filteredItems.size());
    }

    public void applyQuery(String query) {
        // The row limit is kept across queries, so a narrowed list still shows at most the pages
        // reached.
        this.query = query;
        changed();
    }

    /** Adds the item in its place, or replaces the item with its identity. */
    public void addItem(Object item) {
        put(item);
        changed();
    }

    public void updateItem(Object item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            changed();
        }
    }

    public <T> void updateMatching(T item, ItemComparator<T> comparator) {
        for (int i = 0; i < items.size(); i++) {
            // Every matching entry is replaced, and the rows are redrawn even when none matched.
            if (comparator.matches((T) items.get(i), item)) items.set(i, item);
        }
        changed();
    }

    public void removeItem(Object item) {
        int index = indexOf(item);
        if (index >= 0) {
            items.remove(index);
            changed();
        }
    }

    public void replaceItems(PagedCollection list) {
        // The given list itself becomes the held list, and rowLimit is not reset.
        items = list;
        changed();
    }

    /** Adds the list's new items and takes its versions of the items already here. */
    public void mergeItems(PagedCollection list) {
        for (Object item : list) put(item);
        changed();
    }

    /** Keeps the list to be shown on the next showNewItems. */
    public void queueNewItems(PagedCollection list) {
        // A later call replaces an earlier queued list; nothing is shown until showNewItems.
        newItems = list;
    }

    public void showNewItems() {
        if (newItems != null) {
            PagedCollection list = newItems;
            newItems = null;
            replaceItems(list);
        }
    }

    public void scrollToTop() {
        // Uses the scroll listener's layout manager, so the adapter must have been given a
        // listener.
        scrollListener.layoutManager.scrollToPosition(0);
    }

    // ---- paging, for ItemPagingLoader

    void limitRows(int rows) {
        rowLimit = rows;
    }

    void showMoreRows(int rows) {
        // Once the limit covers every filtered item it is no longer raised. For example, a limit
        // of 40 over 53 items becomes 60 and inserts 13 rows at 40; the next call returns here.
        if (rowLimit >= filteredItems.size()) return;
        int shown = getItemCount();
        rowLimit += rows;
        notifyItemRangeInserted(shown, getItemCount() - shown);
    }

    /** The identity of the last item, "" when there is none. */
    String lastIdentity() {
        String identity = items.isEmpty() ? null : identityOf(items.get(items.size() - 1));
        return identity == null ? "" : identity;
    }

    /** Adds the page's items not yet here, at the end. */
    void appendItems(Collection page) {
        for (Object item : page) {
            // Entries already held, matched by identity, are skipped, so an overlapping page adds
            // no duplicates.
            if (indexOf(item) < 0) items.add(item);
        }
        changed();
    }

    // ----

    private void put(Object item) {
        // An entry already held is replaced where it is; its position is not recomputed.
        int index = indexOf(item);
        if (index >= 0) {
            items.set(index, item);
            return;
        }
        int place = items.size();
        // A new Comparable goes before the first entry that compares greater, else at the end;
        // with entries 1, 2, 4, a 3 lands at index 2. Items that are not Comparable are appended.
        if (item instanceof Comparable) {
            for (int i = 0; i < items.size(); i++) {
                Object other = items.get(i);
                if (other instanceof Comparable && ((Comparable) other).compareTo(item) > 0) {
                    place = i;
                    break;
                }
            }
        }
        items.add(place, item);
    }

    private int indexOf(Object item) {
        String identity = identityOf(item);
        if (identity == null) return items.indexOf(item);
        for (int i = 0; i < items.size(); i++) {
            if (identity.equals(identityOf(items.get(i)))) return i;
        }
        return -1;
    }

    static String identityOf(Object item) {
        if (item instanceof ListItem) return ((ListItem) item).getIdentity();
        if (item instanceof JsonModel) {
            JSONObject json = JsonUtils.parse(item.toString());
            // An "identity" key wins whenever present, otherwise "id", or null when neither
            // exists; the model is parsed from its toString text on every call.
            return json.has("identity") ? json.optString("identity") : json.optString("id", null);
        }
        return null;
    }

    private void changed() {
        filter();
        notifyDataSetChanged();
    }

    private void filter() {
        // createEmpty may return a copy holding the items, so it is cleared before filling.
        PagedCollection result = items.createEmpty();
        result.clear();
        for (Object item : items) {
            // A blank query keeps everything, and items that aren't StringMatcher always stay.
            if (StringUtils.isBlank(query) || !(item instanceof StringMatcher)
                    || ((StringMatcher) item).matches(query)) {
                result.add(item);
            }
        }
        filteredItems = result;
    }
}
