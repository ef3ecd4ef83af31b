/*
 * A RecyclerView scroll listener that asks for more items as the list's end comes near. loading is
 * set when loadMore is called and cleared only when the item count changes, so each request fires
 * once. previousTotal holds the count at the last request.
 */
package io.aida.plato.components.cards;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Watches a list (linear or grid) and calls loadMore once the last visible row comes within a few
 * rows of the end. It asks again only after the list has grown, so a page is asked for once.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    /** Rows left below the last visible one when the next page is asked for. */
    private static final int THRESHOLD = 5;

    protected final LinearLayoutManager layoutManager;
    private int previousTotal;
    private boolean loading;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // If a request adds no rows, loading stays set and loadMore is not called again until the
        // count changes.
        if (total < previousTotal || (loading && total > previousTotal)) {
            // The list was replaced or has grown: the page asked for has arrived.
            loading = false;
            previousTotal = total;
        }
        // With 40 items, a last visible position of 35 gives 35 + 5 >= 40, so the next page is
        // asked for.
        if (!loading && layoutManager.findLastVisibleItemPosition() + THRESHOLD >= total) {
            loading = true;
            previousTotal = total;
            loadMore();
        }
    }

    public abstract void loadMore();
}
