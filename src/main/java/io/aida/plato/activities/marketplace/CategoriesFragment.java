/*
 * Shows categories from a CategoryRepository as a three-column grid that the search bar filters.
 * The repository is built in onCreate from the activity and level. showCategories asks
 * repository.load for a list and, on each result, builds a fresh layout manager, scroll listener,
 * adapter and wrapped adapter around it. onReady asks repository.sync, and a successful result
 * triggers showCategories only while the fragment is attached. Search queries go straight to
 * whichever adapter showCategories last made, so filtering does nothing until one exists.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.GroupList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.CategoryRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class CategoriesFragment extends StarterFragment {

    private RecyclerView recyclerView;

    private CategoryGridAdapter adapter;

    /**
     * Starts as an empty list so the equals check in onReady has a list to compare against before
     * any load has filled it.
     */
    private GroupList categories = new GroupList();

    private CategoryRepository repository;

    private SearchBarController searchBar;

    @Override
    protected int getLayoutId() {
        return R.layout.categories;
    }

    @Override
    protected void loadContent() {
        // Draws whatever the repository returns through load, before or apart from the
        // refresh in onReady.
        showCategories();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        // Both showCategories and onReady call into this repository, so they depend on onCreate
        // having run first.
        repository = new CategoryRepository(getActivity(), level);
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<GroupList>() {
            @Override
            public void onResult(boolean success, GroupList result) {
                // Redraw only when the loaded list differs from the one shown
                if (success) {
                    // Skips the redraw when isAttached reports false, since showCategories goes on
                    // to use getActivity and getView.
                    boolean attached = isAttached();
                    if (attached) {
                        boolean equal = categories.equals(result);
                        if (!equal) {
                            // showCategories then calls load again and replaces categories with
                            // what load returns, not with this synced result.
                            categories = result;
                            showCategories();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.configure(recyclerView);
        AppBarHelper.setup((ViewGroup)getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupViews() {
        searchBar = new SearchBarController();
        searchBar.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {

            }

            @Override
            protected void onSearchClosed() {
                // Closing the search clears the filter by passing an empty query to the adapter.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String q) {
                // A query typed before the first load has produced an adapter is dropped rather
                // than queued.
                if (adapter != null) {
                    adapter.applyQuery(q);
                }
            }
        });
    }

    private void showCategories() {
        this.repository.load(new SafeCallback<GroupList>(this) {
            @Override
            public void onResult(boolean success, GroupList categories) {
                // Fixed column count, so nine categories fill three full rows.
                int nCols = 3;
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), nCols);
                CategoriesFragment.this.categories = categories;
                EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
                    @Override
                    public void loadMore() {

                    }
                };
                // Each load result builds a new adapter and replaces the one the search listener
                // filters; the query typed so far is not passed to it.
                adapter = new CategoryGridAdapter(getActivity(), CategoriesFragment.this.categories, level, scrollListener, getView());
                recyclerView.setLayoutManager(layoutManager);
                // Tells RecyclerView that changes to the items don't change the list's own size,
                // so it can skip relaying out itself.
                recyclerView.setHasFixedSize(true);
                // The grid adapter is passed through createAdapter, and the adapter that call
                // returns is the one the list shows.
                RecyclerView.Adapter wrapped = createAdapter(adapter);
                recyclerView.setAdapter(wrapped);
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        // Only reapplies the theme's gradient background to the root view; no data is reloaded
        // here.
        this.theme.applyGradientBackground(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event reruns the repository sync in onReady rather than calling refresh.
        onReady();
    }
}
