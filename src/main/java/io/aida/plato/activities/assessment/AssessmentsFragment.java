/*
 * Lists the assessments of one feature. onReady syncs the list and reloads it when the synced list
 * differs from the one shown. For a logged-in user, onReady also uploads stored answers and
 * updates the row of each assessment whose upload succeeds. The fragment listens on the event bus
 * from onViewCreated until onDestroyView, so answer changes posted by the option adapter reach the
 * list adapter. Each load replaces the list and builds a new adapter around it.
 */
package io.aida.plato.activities.assessment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentList;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.AssessmentManager;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.recycler.RecyclerViewHelper;

public class AssessmentsFragment extends StarterFragment {

    private RecyclerView recyclerView;
    private String featureId;
    private LinearLayoutManager layoutManager;
    private AssessmentListAdapter pollAdapter;
    private SwipeRefreshLayout swipeRefresh;
    private UserManager pollPresenter;
    private AssessmentManager pollService;
    private AssessmentList polls = new AssessmentList();
    private View loadingContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        // level is not assigned here, so the fields read it as StarterFragment provides it.
        pollService = new AssessmentManager(getActivity(), featureId, level);
        pollPresenter = new UserManager(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * event.data holds an assessment's string form, which is parsed back into an Assessment.
     * Events of any other type are ignored.
     */
    public void onEvent(PostEvent event) {
        if (event.type.equals("Assessment")) {
            Assessment assessment = new Assessment(JsonUtils.parse(event.data));
            // The adapter exists only after the first load has finished, so earlier events are
            // dropped.
            if (pollAdapter != null) {
                pollAdapter.updateItem(assessment);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view goes away, matching the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {
        pollService.sync(new Callback<AssessmentList>() {
            @Override
            public void onResult(boolean success, AssessmentList result) {
                // A reload needs a successful sync, an attached fragment, and a result that is not
                // equal to the list currently shown.
                if (success && isAttached() && !polls.equals(result)) {
                    loadPolls();
                }
            }
        });

        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // A fresh repository is built for each upload run, using this fragment's feature
                // id and level.
                AssessmentRepository answerService = new AssessmentRepository(getActivity(), featureId, level);
                answerService.uploadAllWithCallback(new Callback<AssessmentResponse>() {
                    @Override
                    public void onResult(boolean success, AssessmentResponse response) {
                        if (success) {
                            // The uploaded response's item id is looked up through findByTitle;
                            // when there is no match or no adapter yet, nothing is updated.
                            Assessment poll = polls.findByTitle(response.getItemId());
                            if (poll != null && pollAdapter != null) {
                                pollAdapter.updateItem(poll);
                            }
                        }
                    }
                });
            }
        });
    }


    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        this.loadingContainer = getView().findViewById(R.id.loading_container);
        this.loadingContainer.setVisibility(View.GONE);
        RecyclerViewHelper.setup(this.recyclerView);

        this.swipeRefresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void setupViews() {
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off right after showNewItems returns.
                pollAdapter.showNewItems();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void setupList() {
        // Returns early when the fragment is detached or has no view, since the load callback can
        // arrive in either state.
        if (getActivity() == null) {
            return;
        }
        if (getView() == null) {
            return;
        }

        // Each call builds a new layout manager, scroll listener and adapter. Each call also adds
        // another scroll listener to the same RecyclerView.
        layoutManager = new LinearLayoutManager(getActivity());
        // The scroll listener pages through the same AssessmentManager that performs the initial
        // load.
        ItemPagingLoader scrollListener = new ItemPagingLoader<>(this.pollService, getView(), layoutManager, false);
        this.pollAdapter = new AssessmentListAdapter(getActivity(), polls, scrollListener, getView(), level, featureId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(this.pollAdapter));
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void refresh() {
        theme.style(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event reruns the sync and the answer upload of onReady.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    protected void loadContent() {
        loadPolls();
    }

    private void loadPolls() {
        pollService.load(new SafeCallback<AssessmentList>(this) {
            @Override
            public void onResult(boolean success, AssessmentList result) {
                // The loaded list replaces polls wholesale, so the next sync compares against it.
                polls = result;
                setupList();
                animateIn();
            }
        });
    }

}
