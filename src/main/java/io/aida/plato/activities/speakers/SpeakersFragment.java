/*
 * Lists speakers in a RecyclerView, with a search bar that filters the list. Speakers come from a
 * SpeakersRepository built from the feature id and level. loadContent reads them through load and
 * builds a new UsersAdapter. onReady, which refresh events also trigger, calls sync and reloads
 * only when the synced list differs from the one shown. Search queries go to the current adapter's
 * filter once an adapter exists.
 */
package io.aida.plato.activities.speakers;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.connects.UsersAdapter;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SpeakersRepository;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SpeakersFragment extends StarterFragment {

    /**
     * Starts as an empty list rather than null, so the equals check in onReady has a receiver
     * before the first load finishes.
     */
    private AttendeeList speakers = new AttendeeList();

    /**
     * Null until the first load result arrives, which is why the search callbacks check it first.
     */
    private UsersAdapter adapter;

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private SearchBarController listHelper;

    private SpeakersRepository speakerLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load extras
        String featureId = getArguments().getString("feature_id");

        // load repository
        speakerLoader = new SpeakersRepository(getActivity(), featureId, level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speakers;
    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);

        // prepare list
        RecyclerViewHelper.setup(recyclerView);

        // load appbar
        ViewGroup appBarLayout = (ViewGroup) getView().findViewById(R.id.appbarlayout);

        AppBarHelper.setup(appBarLayout);
    }

    @Override
    public void setupViews() {

        listHelper = new SearchBarController();
        listHelper.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {
            }

            @Override
            protected void onSearchClosed() {
                // Closing the search runs the filter again with an empty query.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String s) {
                if (adapter != null) {
                    adapter.filter(s);
                }
            }
        });


    }

    @Override
    public void refresh() {
        // refresh theme
        theme.styleRoot(getView());

    }


    @Override
    public void onReady() {
        // Uses the adapter and layout manager from the last finished load; both are still null if
        // no load has completed.
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
        speakerLoader.sync(new Callback<AttendeeList>() {
            @Override
            public void onResult(boolean success, AttendeeList result) {
                // A plain Callback rather than SafeCallback, so attachment is checked here before
                // touching views; a failed sync is ignored.
                if (success && isAttached()) {
                    // The synced result is only compared; loadSpeakers fetches the list again
                    // through load instead of using this result directly.
                    if (!speakers.equals(result)) {
                        loadSpeakers();
                    }
                }
            }
        });
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        onReady();
    }

    @Override
    protected void loadContent() {
        loadSpeakers();
    }

    private void loadSpeakers() {
        speakerLoader.load(new SafeCallback<AttendeeList>(this) {
            @Override
            public void onResult(boolean success, AttendeeList result) {

                // Each load builds a new layout manager and adapter instead of updating the old
                // ones. The adapter is wrapped by createAdapter before it is set, and the search
                // listener filters this newest adapter.
                speakers = result;

                // set adapter to list
                layoutManager = new LinearLayoutManager(getActivity());
                adapter = new UsersAdapter(getActivity(), speakers, level);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(createAdapter(adapter));

                // The list appears only after it has an adapter.
                animateIn();
            }
        });
    }

}
