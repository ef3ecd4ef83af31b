/*
 * Shows a feature's polls in a paged list and keeps it current. onReady starts a sync through
 * PollService. Only when the synced list differs from the shown one does fetchPolls load it and
 * rebuild the layout manager, paging listener and adapter; loadContent calls fetchPolls directly.
 * While the view exists, the fragment is registered on the EventBus, and PostEvents of type "Poll"
 * replace the matching item in the adapter in place.
 */
package io.aida.plato.activities.poll;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Poll;
import io.aida.plato.model.PollList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.PollService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

public class PollsFragment extends StarterFragment {

    private String featureId;

    private LinearLayoutManager layoutManager;
    private PollService pollsLoader;
    private PollAdapter2 adapter;
    private RecyclerView list;
    private View loadingContainer;
    /**
     * Starts as an empty list rather than null, so the equals check in onRefreshEvent works before
     * the first fetch.
     */
    private PollList polls = new PollList();
    private UserManager cache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        pollsLoader = new PollService(getActivity(), featureId, level);
        cache = new UserManager(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus delivers PostEvents here through the onEvent method; types other than "Poll" are
     * ignored. Before the first fetch the adapter is null, so the update is dropped.
     */
    public void onEvent(final PostEvent event) {
        if (event.type.equals("Poll")) {
            Poll poll = new Poll(JsonUtils.parseJson(event.data));
            if (adapter != null) {
                adapter.updateItem(poll);
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        // Passing a null event means nobody waits for completion, so onRefreshEvent skips
        // onComplete.
        onRefreshEvent(null);
    }


    @Override
    public void loadSettings() {
        list = (RecyclerView) getView().findViewById(R.id.list);
        loadingContainer = getView().findViewById(R.id.loading_container);
        // Starts hidden. The adapter is given the fragment's whole view as its loading container.
        loadingContainer.setVisibility(View.GONE);
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
        theme.applyTheme(this);
    }

    private void fetchPolls() {
        // Skips the load when the fragment is detached, since the callback uses getActivity,
        // getView and list.
        if (isAttached()) {
            pollsLoader.load(new SafeCallback<PollList>(this) {
                @Override
                public void onResult(boolean success, PollList polls) {
                    // Replaces the list that onRefreshEvent compares against, so later syncs
                    // rebuild only when their result differs from this one.
                    PollsFragment.this.polls = polls;

                    layoutManager = new LinearLayoutManager(getActivity());
                    // ItemPagingLoader gets pollsLoader and the layout manager to load further
                    // pages. The same object is passed to the adapter and added to the list as its
                    // scroll listener.
                    ItemPagingLoader scrollListener = new ItemPagingLoader<>(pollsLoader, getView(), layoutManager, false);
                    adapter = new PollAdapter2(getActivity(), PollsFragment.this.polls, scrollListener,
                            getView(), level, featureId);
                    list.setLayoutManager(layoutManager);
                    list.setHasFixedSize(true);
                    list.setAdapter(createAdapter(adapter));
                    list.addOnScrollListener(scrollListener);
                    animateIn();
                }
            });
        }
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
    }

    /**
     * Loads polls and rebuilds the list if they have been updated.
     */
    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        pollsLoader.sync(new Callback<PollList>() {
            @Override
            public void onResult(boolean success, PollList resultPolls) {
                if (event != null) {
                    // Completed before the result is checked, so the caller learns the refresh
                    // ended whether it succeeded or not.
                    event.onComplete();
                }
                // A failed sync, a detached fragment or an unchanged list leaves the current list
                // as it is.
                if (success && isAttached() && !polls.equals(resultPolls)) {
                    fetchPolls();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    protected void loadContent() {
        fetchPolls();
    }

}
