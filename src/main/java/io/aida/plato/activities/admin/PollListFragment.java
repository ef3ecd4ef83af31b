/*
 * Lists the draft or sent polls of a single poll feature within a level, chosen by the
 * is_published and feature_id arguments. loadContent shows the current list, which starts empty.
 * onReady fetches through PollService and replaces the adapter only when the result differs, and
 * publishing a poll from a card calls onReady again. loadSettings must run first, because both
 * paths use its views.
 */
package io.aida.plato.activities.admin;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.PollList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PollService;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class PollListFragment extends StarterFragment {


    private RecyclerView recyclerView;
    private View loadingView;
    private PollList polls = new PollList();
    private PollsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private PollService loader;
    private boolean isPublished;
    private String featureId5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        isPublished = args.getBoolean("is_published", true);
        // The feature id scopes both this loader and the adapter's own PollService, so listing and
        // publishing target the same feature.
        featureId5 = args.getString("feature_id");
        loader = new PollService(getActivity(), featureId5, level);
    }

    @Override
    public void onReady() {
        // Redraws the rows already shown, from the top, before the reload.
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
        loadingView.setVisibility(View.VISIBLE);
        loader.loadPolls(isPublished, new Callback<PollList>() {
            @Override
            public void onResult(boolean success, PollList data) {
                loadingView.setVisibility(View.GONE);
                // A failed load, a detached fragment, or data equal to the shown list leaves the
                // current adapter in place; the loading view is hidden regardless.
                if (success && isAttached() && !polls.equals(data)) {
                    polls = data;
                    setupAdapter();
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingView = getView().findViewById(R.id.loading_container);
        this.loadingView.setVisibility(View.GONE);
        RecyclerViewHelper.setup(recyclerView);
    }

    @Override
    public void setupViews() {

    }

    private void setupAdapter() {
        // Recreated on each call, so the list starts from the top with fresh data; isPublished
        // becomes the adapter's read-only flag, so only drafts can be published.
        layoutManager = new LinearLayoutManager(getActivity());
        adapter = new PollsAdapter(getActivity(), polls, isPublished, level, featureId5, new PollsAdapter.PollSentListener() {
            @Override
            public void onPollSent() {
                onReady();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.style(getView());
    }

    @Override
    protected void loadContent() {
        setupAdapter();
        animateIn();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simple_list;
    }


}
