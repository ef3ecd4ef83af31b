/*
 * Shows quizzes as cards in a RecyclerView, taken either from the current user's quizzes or from
 * this feature's quiz repository, as the "my_quizzes" argument picks. onCreate reads the arguments
 * and builds both repositories. onReady syncs, and when the fetched list differs from the one
 * held, the list is rebuilt: directly through setupList on the user path, or by reloading through
 * loadPolls on the feature path. While the view exists, "Quiz" post events from the EventBus are
 * parsed and pushed into the adapter. setupList relies on the RecyclerView that loadSettings looks
 * up.
 */
package io.aida.plato.activities.polls;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizList;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.QuizRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class PollsFragment extends StarterFragment {

    private LinearLayoutManager layoutManager;
    private QuizRepository pollsRepository;
    private UserManager quizListRepository;
    private QuizCardAdapter adapter;
    private View loadingContainer;
    private RecyclerView list;
    private QuizList quizzes = new QuizList();
    private String featureId;
    private SwipeRefreshLayout swipeRefresh;
    private boolean myQuizzes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // The fragment must be created with an arguments Bundle. A missing "my_quizzes" key reads
        // as false, which selects the feature repository path.
        featureId = arguments.getString("feature_id");
        myQuizzes = arguments.getBoolean("my_quizzes");
        pollsRepository = new QuizRepository(getActivity(), featureId, level);
        quizListRepository = new UserManager(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);
    }

    public void onEvent(PostEvent postEvent){
        // Events of any other type are ignored.
        if(postEvent.type.equals("Quiz")){

            Quiz item = new Quiz(JsonUtils.parse(postEvent.data));

            // The adapter exists only after the first setupList, so events that arrive earlier are
            // dropped.
            if(adapter != null){
                adapter.updateItem(item);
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
        if(myQuizzes){
            quizListRepository.getQuizzes(new Callback<QuizList>() {
                @Override
                public void onResult(boolean success, QuizList quizList) {
                    // The equality check skips a rebuild when the user's list is unchanged.
                    // isAttached stops a late callback from touching a detached fragment.
                    if (success && isAttached() && !quizzes.equals(quizList)) {
                        quizzes = quizList;
                        setupList();
                    }
                }
            });
        } else {
            pollsRepository.sync(new Callback<QuizList>() {
                @Override
                public void onResult(boolean success, QuizList quizList) {
                    if (success && isAttached() && !quizzes.equals(quizList)) {
                        // The synced list is not used here. loadPolls reads the repository again,
                        // and that result becomes the shown list.
                        loadPolls();
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.polls;
    }

    @Override
    public void loadSettings() {
        list = (RecyclerView)getView().findViewById(R.id.list);
        loadingContainer = getView().findViewById(R.id.loading_container);
        loadingContainer.setVisibility(View.GONE);
        RecyclerViewHelper.setup(list);
        swipeRefresh = (SwipeRefreshLayout)getView().findViewById(R.id.swipeRefreshLayout);
    }

    @Override
    public void setupViews() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down reveals whatever items the adapter holds back. The spinner is
                // cleared at once because no asynchronous work is started.
                adapter.showNewItems();
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void setupList(){

        // Callbacks can land after the fragment has lost its activity or view, and building the
        // list then would fail.
        if(getActivity() == null || getView() == null){
            return;
        }

        layoutManager = new LinearLayoutManager(getActivity());
        // The loader is registered below as a scroll listener, so scrolling near the end drives
        // paging from pollsRepository.
        ItemPagingLoader pagingLoader = new ItemPagingLoader(pollsRepository, getView(), layoutManager, false);
        adapter = new QuizCardAdapter(getActivity(), quizzes, pagingLoader, getView(), level);
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));
        list.addOnScrollListener(pagingLoader);
    }

    @Override
    public void refresh() {
        theme.applyStyle(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent componentEvent) {
        // A refresh event repeats the same sync-and-compare path as first display.
        onReady();
    }

    @Override
    protected void loadContent() {
        loadPolls();
    }

    private void loadPolls(){
        // In my-quizzes mode nothing is loaded here. That list comes only from the user sync in
        // onReady.
        if(!myQuizzes) {
            pollsRepository.load(new SafeCallback<QuizList>(this) {
                @Override
                public void onResult(boolean success, QuizList featureSources) {
                    // The loaded list replaces the held one wholesale before the adapter is
                    // rebuilt around it.
                    quizzes = featureSources;
                    setupList();
                    animateIn();
                }
            });
        }
    }
}
