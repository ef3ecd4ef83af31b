/*
 * Shows the lessons of one feature as paged cards and keeps them current. onCreate builds a
 * LessonService for the feature, and loadContent reads the stored lessons into a new
 * LessonCardsAdapter with an ItemPagingLoader. onReady and onRefreshEvent sync with the server and
 * rebuild the list only when the result differs from the lessons shown. While the view exists the
 * fragment is subscribed to the EventBus, and a PostEvent of type "Lesson" patches the matching
 * card in place.
 */
package io.aida.plato.activities.lesson;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Module;
import io.aida.plato.model.ModuleList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LessonService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.ItemComparator;
import io.aida.plato.util.recycler.RecyclerViewHelper;

/**
 * Card list of lessons for one feature, refreshed from the repository and patched in place when a
 * lesson changes elsewhere.
 */
public class LessonsFragment extends StarterFragment {

    /**
     * Null until the first load finishes. onEvent checks it, so events that arrive earlier are
     * dropped.
     */
    private LessonCardsAdapter adapter;
    private RecyclerView recyclerView;
    private LessonService repository;
    /**
     * Null until the first load. onRefreshEvent compares against it, so a sync that finishes
     * before then never rebuilds the list.
     */
    private ModuleList lessons;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.featureId = getArguments().getString("feature_id");
        this.repository = new LessonService(getActivity(), featureId, level);
    }

    @Override
    protected void onReady() {
        // A null listener means no caller waits for completion of this sync.
        onRefreshEvent(null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events only arrive while a view
        // exists.
        EventBus.getDefault().register(this);
    }

    // Replaces the card of a lesson that was updated elsewhere, matched by identity
    public void onEvent(PostEvent event) {
        // For lessons, event.data is parsed as a JSON object, so it must carry the full lesson
        // JSON and not just an id.
        if (adapter != null && event.type.equals("Lesson"))  {
            adapter.updateMatching(new Module(JsonUtils.parseObject(event.data)), new ItemComparator<Module>() {
                @Override
                public boolean matches(Module one, Module two) {
                    // Cards are matched by getIdentity(), so the updated Module replaces the one
                    // with the same identity wherever it sits in the list.
                    return one.getIdentity().equals(two.getIdentity());
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the view is torn down so onEvent never touches a destroyed adapter.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        View loadingOverlay = getView().findViewById(R.id.loading_container);
        // The overlay is hidden right away; this list shows no loading state of its own.
        loadingOverlay.setVisibility(View.GONE);
        RecyclerViewHelper.configure(recyclerView);
    }

    @Override
    public void setupViews() {
        theme.bind(this);
    }

    private void loadLessons() {
        // The repository result is shown without checking success, and the whole adapter and
        // paging loader are rebuilt on every call.
        repository.load(new SafeCallback<ModuleList>(this) {
            @Override
            public void onResult(boolean success, ModuleList _lessons) {
                // A new layout manager is made on each load, because the paging loader is built
                // with this same instance, which is then set on the list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                lessons = _lessons;
                // The paging loader is attached to the RecyclerView too, so scrolling can ask the
                // repository for more lessons.
                ItemPagingLoader pagingLoader = new ItemPagingLoader<>(repository, getView(), linearLayoutManager, false);
                adapter = new LessonCardsAdapter(getActivity(), lessons, pagingLoader, getView(), level, featureId);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setHasFixedSize(true);
                recyclerView.setAdapter(createAdapter(adapter));
                recyclerView.addOnScrollListener(pagingLoader);
                animateIn();
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyTheme(getView());
    }

    @Override
    public void onRefreshEvent(ComponentEvent listener) {
        // onReady passes null here. Other callers pass an event that is told through onComplete
        // when the sync returns.
        repository.sync(new Callback<ModuleList>() {

            @Override
            public void onResult(boolean success, ModuleList _lessons) {
                // The listener completes whether or not the sync succeeded or the fragment is
                // still attached.
                if (listener != null)
                    listener.onComplete();

                // Rebuild the list only when the fetched lessons differ from the shown ones; before
                // the first load nothing is shown yet and loadContent reads the synced table.
                if (success && isAttached() && lessons != null && !lessons.equals(_lessons)) {
                    loadLessons();
                }
            }

        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lessons;
    }

    @Override
    protected void loadContent() {
        loadLessons();
    }

}
