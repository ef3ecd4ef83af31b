/*
 * Shows the leaderboard screen. It loads attendees from the leaderboard service and builds a new
 * adapter for each load. onReady then syncs with the service and reloads only when the synced list
 * differs from the one shown. The search bar filters the current adapter, and closing the search
 * clears the filter. loadEntries uses the list view that loadSettings looks up, and refresh events
 * rerun onReady.
 */
package io.aida.plato.activities.leaderboard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LeaderboardService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class LeaderboardFragment extends StarterFragment {
    private LeaderboardAdapter adapter;
    private RecyclerView list;
    private AttendeeList entries = new AttendeeList();
    private LeaderboardService dataLoader;
    private SearchBarController searchView;
    private LinearLayoutManager layoutManager;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        featureId = getArguments().getString("feature_id");
        // The service is created once per fragment, scoped to the feature id from the arguments
        // and the inherited level.
        dataLoader = new LeaderboardService(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.leaderboard;
    }

    @Override
    protected void loadContent() {
        loadEntries();
    }

    private void loadEntries() {
        dataLoader.load(new SafeCallback<AttendeeList>(this) {
            @Override
            public void onResult(boolean success, AttendeeList result) {
                // Each load replaces the entries and builds a fresh adapter, so any active search
                // filter is lost.
                entries = result;

                layoutManager = new LinearLayoutManager(getActivity());

                adapter = new LeaderboardAdapter(
                        getActivity(),
                        entries,
                        level,
                        featureId);

                list.setLayoutManager(layoutManager);
                list.setHasFixedSize(true);
                list.setAdapter(adapter);

                animateIn();
            }
        });
    }

    @Override
    public void onReady() {
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
        // The result is compared with entries, the list from the last load, to decide whether a
        // reload is needed.
        dataLoader.sync(new Callback<AttendeeList>() {
            @Override
            public void onResult(boolean success, AttendeeList result) {
                // reload when fresh entries arrived while attached and they differ from the shown ones
                if (success && isAttached() && !entries.equals(result)) {
                    loadEntries();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        RecyclerViewHelper.setup(list);
        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void setupViews() {
        searchView = new SearchBarController();
        searchView.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {
            }

            @Override
            protected void onSearchClosed() {
                // Passing an empty query makes the adapter restore the full leaderboard.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String query) {
                // Search events can come before the first load has created an adapter.
                if (adapter != null) adapter.filter(query);
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyStyle(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event resets the adapter and starts a new sync.
        onReady();
    }
}
