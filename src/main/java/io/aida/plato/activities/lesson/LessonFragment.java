/*
 * Shows the items of one lesson module and keeps them current. loadContent reads the module list
 * through the lesson service, picks the module matching itemId2 and builds a LessonItemsAdapter
 * over its items. It then calls retry to fetch that module alone, and rebuilds the adapter only
 * when the fetched copy differs. While the view exists, the fragment listens on the default
 * EventBus for posted assessments and surveys and redraws the matching lesson item.
 */
package io.aida.plato.activities.lesson;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.LessonItem;
import io.aida.plato.model.Module;
import io.aida.plato.model.ModuleList;
import io.aida.plato.model.Poll2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LessonService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;

public class LessonFragment extends LoadingFragment {

    private RecyclerView recyclerView;
    private LessonService lessonService;
    private LessonItemsAdapter adapter;
    private Module lesson;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        strings = new StringResolver(getActivity(), level);

        lessonService = new LessonService(getActivity(), featureId2, level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while the
        // recycler and adapter that this handler touches can exist.
        EventBus.getDefault().register(this);
    }

    public void onEvent(PostEvent event) {
        // The event type decides how the data is parsed, and other types are ignored. For each
        // type, only the first lesson item whose assessment or survey equals the parsed one is
        // updated, and then the loop stops.
        if (event.type.equals("Assessment")) {
            Assessment assessment = new Assessment(JsonUtils.parse(event.data));
            if (adapter != null) {
                for (LessonItem item: lesson.getLessonItems()) {
                    if (item.isAssessment() && item.getAssessment().equals(assessment)) {
                        adapter.updateItem(item);
                        break;
                    }
                }
            }
        } else if (event.type.equals("Survey")) {
            Poll2 survey = new Poll2(JsonUtils.parse(event.data));
            if (adapter != null) {
                for (LessonItem item: lesson.getLessonItems()) {
                    if (item.isSurvey() && item.getSurvey().equals(survey)) {
                        adapter.updateItem(item);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lesson;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        // The loading container is hidden at the start, and retry uses its own loading overlay
        // when the module has to be fetched.
        getView().findViewById(R.id.loading_container).setVisibility(View.GONE);
        RecyclerViewHelper.setup(recyclerView);
    }

    @Override
    public void setupViews() {

    }

    @Override
    protected void loadContent() {
        lessonService.load(new SafeCallback<ModuleList>(this) {
            @Override
            public void onResult(boolean success, ModuleList result) {
                lesson = result.findModule(itemId2);
                // A module missing from the loaded list triggers a visible fetch, with a spinner
                // and a retry overlay on failure. A module already present is shown at once and
                // then checked quietly.
                if (lesson == null) {
                    retry(true);
                } else {
                    setupAdapter();
                    retry(false);
                }

                animateIn();
            }
        });
    }

    private void setupAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        adapter = new LessonItemsAdapter(getActivity(), level, featureId2, lesson.getLessonItems());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createAdapter(adapter));
    }

    @Override
    public void refresh() {
        theme.apply(getView());
    }

    @Override
    protected void retry(final boolean retryIfFailed) {
        // Only the visible mode swaps the retry overlay for the loading overlay and the spinner.
        // The quiet mode leaves the screen as it is.
        if (retryIfFailed) {
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.VISIBLE);
            progressWheel2.spin();
        }

        lessonService.fetch(itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean success, String result) {
                if (success && isAttached()) {
                    Module module = new Module(JsonUtils.parse(result));
                    // Rebuilding resets the list, so it happens only when the fetched module
                    // differs from the one shown.
                    if (!module.equals(lesson)) {
                        lesson = module;
                        setupAdapter();
                    }

                    if (retryIfFailed) {
                        loadingOverlay.setVisibility(View.GONE);
                    }
                } else if (isAttached()) {
                    Toaster.show(getActivity(), strings.getString("lesson.message.error"));

                    if (retryIfFailed) {
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
}
