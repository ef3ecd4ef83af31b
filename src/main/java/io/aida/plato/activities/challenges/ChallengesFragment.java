/*
 * Loads the challenge list through ChallengeRepository and shows it with ChallengesAdapter.
 * loadContent calls loadChallenges, whose load callback builds a fresh adapter and layout manager
 * each time. onReady, which onRefreshEvent also calls, asks the repository to sync and reloads
 * only when the synced list differs from the one shown. The challenges field is shared between
 * these two callbacks.
 */
package io.aida.plato.activities.challenges;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.model.ChallengeList;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ChallengeRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengesFragment extends StarterFragment {

    private RecyclerView recyclerView;
    private String featureId;
    private ChallengesAdapter adapter;
    /**
     * One repository for this feature and level, built in onCreate and used for both load and
     * sync.
     */
    private ChallengeRepository progressLoader;
    private ChallengeList challenges;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        progressLoader = new ChallengeRepository(getActivity(), featureId, level);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.challenges;
    }


    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    protected void loadContent() {
        loadChallenges();
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void onReady() {

        progressLoader.sync(new Callback<ChallengeList>() {
            @Override
            public void onResult(boolean success, ChallengeList result) {
                if(success) {
                    // This only rebuilds when the data changed and the fragment is still attached.
                    // Before the first load has set challenges nothing is shown yet; that load
                    // reads the synced list itself.
                    if(isAttached() && challenges != null && !challenges.equals(result)) {
                        challenges = result;
                        loadChallenges();
                    }
                }
            }
        });


    }

    private void loadChallenges() {
            // Each call replaces the adapter and layout manager instead of updating the old
            // adapter, and it plays animateIn again.
            progressLoader.load(new SafeCallback<ChallengeList>(this) {
                @Override
                public void onResult(boolean success, ChallengeList result) {
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    // onReady compares later sync results against this value.
                    challenges = result;
                    adapter = new ChallengesAdapter(getActivity(), challenges, level, featureId);
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setHasFixedSize(true);

                    recyclerView.setAdapter(createAdapter(adapter));

                    animateIn();
                }
            });

    }

    @Override
    public void refresh() {
        // Unlike the task list, this list always uses the default background.
        theme.setDefaultBackground(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event runs the same sync-and-compare path as onReady.
        onReady();
    }
}
