/*
 * Hosts the exhibitor list screen: it shows the exhibitors the repository loads, then syncs and
 * rebuilds the list only when the synced data differs. setupAdapter reads the list through the
 * repository and wires a new layout manager, paging scroll listener and ExhibitorsAdapter into the
 * recycler found in loadSettings, so loadSettings must run before any load. The search bar
 * forwards each query to the current adapter, and a refresh event repeats the sync.
 */
package io.aida.plato.activities.exhibitors;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ExhibitorRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.recycler.RecyclerViewHelper;

public class ExhibitorsFragment extends StarterFragment {

    private ExhibitorRepository repository;
    private RecyclerView recyclerView;
    private ExhibitorList exhibitors;
    private ExhibitorsAdapter adapter;
    private String featureId;
    private SearchBarController searchController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature id argument is required here: the repository is scoped to it, and it is
        // passed on to every exhibitor row.
        featureId = getArguments().getString("feature_id");
        repository = new ExhibitorRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.exhibitors;
    }

    @Override
    public void onReady() {
        repository.sync(new Callback<ExhibitorList>() {
            @Override
            public void onResult(boolean success, final ExhibitorList result) {
                if (success && isAttached()) {
                    // Rebuilding the adapter resets scroll and search, so it happens only when
                    // fetched data differs from what is shown; before the first load nothing is
                    // shown yet, and that load reads the synced list itself.
                    if (exhibitors != null && !exhibitors.equals(result)) {
                        exhibitors = result;
                        setupAdapter();
                    }
                }
            }
        });
    }

    @Override
    protected void loadContent() {
        setupAdapter();
    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.setup(recyclerView);
        AppBarHelper.setup((ViewGroup)getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupViews() {
        searchController = new SearchBarController();
        searchController.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override protected void onSearchOpened() { }
            // Closing the search clears the filter by applying an empty query, which brings back
            // the whole list.
            @Override protected void onSearchClosed() {
                onQueryChanged("");
            }

            // The adapter is null until the first load finishes, so any query typed before then is
            // dropped.
            @Override protected void onQueryChanged(String query) {
                if (adapter != null) {
                    adapter.applyQuery(query);
                }
            }
        });
    }

    private void setupAdapter() {
        repository.load(new SafeCallback<ExhibitorList>(this) {
            @Override
            public void onResult(boolean success, ExhibitorList result) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                exhibitors = result;
                // The paging listener and the adapter are created anew on each rebuild, so the
                // layout manager, scroll listener and adapter handed to the recycler always belong
                // together.
                ItemPagingLoader scrollListener = new ItemPagingLoader<>(repository, getView(), layoutManager, false);

                // The fragment's root view is passed as the loading view.
                adapter = new ExhibitorsAdapter(getActivity(), exhibitors, scrollListener, getView(), level, featureId);

                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(createAdapter(adapter));
                recyclerView.addOnScrollListener(scrollListener);

                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        theme.apply(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event only re-runs the sync, which rebuilds the list when the synced
        // exhibitors differ from those shown.
        onReady();
    }
}
