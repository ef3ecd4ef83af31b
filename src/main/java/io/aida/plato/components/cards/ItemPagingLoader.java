/*
 * Links an EndlessScrollListener to a PagedListAdapter. attach sets the first row limit, and each
 * loadMore either raises that limit by a page or fetches the next activity-log page and appends
 * it. The ActivityLogRepository constructor turns on server paging, while the other constructor
 * pages the held list locally. Nothing loads before attach, which PagedListAdapter's constructor
 * calls.
 */
package io.aida.plato.components.cards;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import java.util.ArrayList;

import io.aida.plato.AppConstants;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.repository2.ActivityLogRepository;
import io.aida.plato.repository2.Callback;

/**
 * The paging of a card list (L, of items T), given to its PagedListAdapter and added to its
 * RecyclerView. Lists the repository sends whole are shown a page (AppConstants.getPageSize()) at
 * a time, the next page as the end comes near, or all at once when showAll. The activity log is
 * fetched from the server a page at a time: entries older than the last one shown, of the chosen
 * types.
 */
public class ItemPagingLoader<L, T> extends EndlessScrollListener {

    private final View root;
    private final boolean showAll;
    private ActivityLogRepository activityLog;
    private ArrayList<String> types;
    private PagedListAdapter adapter;

    public ItemPagingLoader(Object repository, View root, LinearLayoutManager layoutManager, boolean showAll) {
        super(layoutManager);
        this.root = root;
        this.showAll = showAll;
    }

    public ItemPagingLoader(ActivityLogRepository repository, View root, LinearLayoutManager layoutManager, boolean showAll, ArrayList<String> types) {
        this(repository, root, layoutManager, showAll);
        this.activityLog = repository;
        this.types = types;
    }

    /** Called by the adapter this loader is given to. */
    void attach(PagedListAdapter adapter) {
        this.adapter = adapter;
        // The row limit applies only to local lists; a server-paged log shows every row it has
        // fetched.
        if (activityLog == null && !showAll) {
            adapter.limitRows(AppConstants.getPageSize());
        }
    }

    @Override
    public void loadMore() {
        if (adapter == null) return;
        if (activityLog != null) {
            // The identity of the last entry held marks where the next page starts.
            activityLog.fetchActivityLogRange(adapter.lastIdentity(), "", new Callback<FeedEntryList>() {
                @Override
                public void onResult(boolean success, FeedEntryList page) {
                    // On failure nothing is added, so the item count stays the same and the scroll
                    // listener does not ask again until it changes.
                    if (success) adapter.appendItems(page);
                }
            }, types);
        } else if (!showAll) {
            // Rows are added after the scroll callback that asked for them has finished.
            root.post(new Runnable() {
                @Override
                public void run() {
                    adapter.showMoreRows(AppConstants.getPageSize());
                }
            });
        }
    }
}
