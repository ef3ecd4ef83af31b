/*
 * Shows the tasks of one challenge, which arrives as JSON text in the arguments, through
 * ChallengeTasksAdapter wrapped in a scale-in animation adapter. onCreate parses the arguments,
 * loadSettings finds the list view, loadContent builds the adapter, and onReady rebinds the rows.
 * refresh picks the background from the challenge's state and cover.
 */
package io.aida.plato.activities.challenges;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import io.aida.plato.model.Challenge;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class ChallengeTasksFragment extends StarterFragment {

    private RecyclerView recyclerView;
    private String featureId;
    private ChallengeTasksAdapter adapter;
    private Challenge challenge;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        // The challenge arrives as text and is parsed back into a Challenge here. Its tasks feed
        // the adapter.
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_tasks;
    }


    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
    }

    @Override
    protected void loadContent() {
        setupRecyclerView();
        animateIn();
    }

    @Override
    public void setupViews() {

    }

    @Override
    public void onReady() {
        if(adapter != null) {
            // Rebinding makes every row read its stored answer again, so completions recorded
            // since the last bind update the lock and ok states. The adapter stays null until
            // loadContent has built it.
            adapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        adapter = new ChallengeTasksAdapter(getActivity(), challenge, challenge.getTasks(), level, featureId);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The wrapper makes rows scale in as they are bound, while the inner adapter still creates
        // and fills the views.
        jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter wrappedAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(adapter);

        recyclerView.setAdapter(createAdapter(wrappedAdapter));
    }


    @Override
    public void refresh() {
        if(challenge.isOpen()) {
            // Uses the first cover item as the background, so an open challenge's cover must hold
            // at least one item.
            theme.setBackgroundImage(getView(), challenge.getCover().getItems().get(0));
        } else {
            theme.setDefaultBackground(getView());
        }
    }
}
