/*
 * Shows the user's favourite companies in a searchable vertical list. loadContent asks the data
 * manager for the favourites. The list view and adapter are rebuilt only when the result differs
 * from the list already held, so a refresh that returns equal data just replays the entry
 * animation. Search bar queries go to the current adapter, which filters what it shows.
 * setupRecyclerView relies on listView having been set by loadSettings.
 */
package io.aida.plato.activities.marketplace;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.ItemList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.recycler.RecyclerViewHelper;

public class CategoriesFragment2 extends StarterFragment
{

    /**
     * Starts as an empty list so the first comparison in onReady has something to compare against.
     * The first result that is not equal to it replaces it and builds the adapter.
     */
    private ItemList categories = new ItemList();

    private CompanyListAdapter adapter;
    private SearchBarController searchController;

    private LayoutInflater layoutInflater;
    private RecyclerView listView;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       super.onCreate(savedInstanceState);
        getArguments();
        // The inflater comes from the host activity, so the fragment must be attached when
        // onCreate runs.
        layoutInflater = getActivity().getLayoutInflater();


    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.categories;
    }

    @Override
    protected void loadContent() {

        onReady();

    }

    @Override
    public void onReady() {

        // Rebuild the list only when the loaded categories differ from the shown ones
        dataManager.getFavouriteCompanies(new Callback<ItemList>() {
            @Override
            public void onResult(boolean success, ItemList result) {
                // Results that arrive after the fragment has detached are dropped, because
                // building views then would need an activity and view that are gone.
                if (success && isAttached()) {

                    if (!categories.equals(result)) {
                        categories = result;
                        setupRecyclerView();
                    }

                    animateIn();
                }

            }
        });

    }

    @Override
    public void loadSettings() {

        listView = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.setup(listView);
        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));

    }

    @Override
    public void setupViews() {

        searchController = new SearchBarController();
        searchController.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {
            }

            @Override
            protected void onSearchClosed() {
                // Closing the search applies an empty query, which resets the filter so all
                // companies show again.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String query) {
                // adapter stays null until the first successful load, so queries typed before then
                // are ignored.
                if (adapter != null)
                    adapter.applyQuery(query);
            }
        });


    }


    private void setupRecyclerView()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        EndlessScrollListener listener = new EndlessScrollListener(layoutManager) {
            @Override
            public void loadMore() {
            }
        };

        // The new adapter replaces any earlier one, so later search queries go to the list built
        // from the latest result.
        adapter = new CompanyListAdapter(getActivity(), categories, level, false, listener, getView());

        listView.setLayoutManager(layoutManager);
        listView.setHasFixedSize(true);
        listView.setAdapter(createAdapter(adapter));

    }

    @Override
    public void refresh() {
        theme.applyBackground(getView());
    }


    @Override
    public void onRefreshEvent(ComponentEvent event) {

        // A refresh event reloads the favourites through the same path as the first load.
        onReady();

    }


}
