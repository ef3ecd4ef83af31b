/*
 * Static setup for the app's RecyclerViews. setup, and configure, which forwards to it, adjust the
 * item animator, and resetAdapter refreshes a list and scrolls it back to the top.
 */
package io.aida.plato.util.recycler;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * Common settings for the app's lists.
 */
public class RecyclerViewHelper {

    /** Rows changed in place are redrawn without the cross-fade, so refreshed rows do not flash. */
    public static void setup(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Only the SimpleItemAnimator kind has this switch; a list with another animator, or with
        // none, is left as it is.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    public static void configure(RecyclerView recyclerView) {
        setup(recyclerView);
    }

    /** Redraws every row and goes back to the first one; nothing before the list is built. */
    public static void resetAdapter(RecyclerView.Adapter adapter, LinearLayoutManager layoutManager) {
        if (adapter == null || layoutManager == null) return;
        // notifyDataSetChanged alone keeps the current scroll, so scrollToPosition(0) then brings
        // the first row into view.
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(0);
    }
}
