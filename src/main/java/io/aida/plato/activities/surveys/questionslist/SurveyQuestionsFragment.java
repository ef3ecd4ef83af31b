/*
 * Shows a survey as a list of its questions with answered or pending status, plus a submit button
 * that marks the stored result complete. Loading follows the pager screen: loadContent searches
 * the learning modules or the survey list, retry fetches the single survey when the search finds
 * nothing, and setupList builds the adapter. While its view exists, the fragment is registered on
 * the EventBus. It reloads the adapter's answers when a "Survey" event for the same survey
 * arrives, such as the one posted on submit.
 */
package io.aida.plato.activities.surveys.questionslist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.ItemCollection;
import io.aida.plato.model.ModuleList;
import io.aida.plato.model.Poll2;
import io.aida.plato.model.Survey2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LessonService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.repository2.SurveysRepository;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class SurveyQuestionsFragment extends LoadingFragment {

    private Poll2 survey;
    private SurveyQuestionsAdapter adapter;
    private SurveysRepository featureService;
    private RecyclerView questionsList;
    private LinearLayoutManager layoutManager;
    private View loadingContainer;
    private View contentContainer;
    private LessonService moduleService;
    private Button submitButton;
    private SurveyResultRepository surveyStorage;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        featureService = new SurveysRepository(getActivity(), featureId, level);
        moduleService = new LessonService(getActivity(), featureId, level);
        this.dataManager = new UserManager(getActivity(), level);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration is tied to the view's lifetime and undone in onDestroyView, so events
        // arrive only while the list exists.
        EventBus.getDefault().register(this);
    }


    /**
     * Handles only events of type "Survey". The data is parsed as a survey and must match itemId2.
     * adapter must exist, because an event can come before setupList has run. On a match, the
     * stored answers are reread and every row is rebound.
     */
    public void onEvent(PostEvent postEvent) {
        if (postEvent.type.equals("Survey")) {
            Poll2 survey = new Poll2(JsonUtils.parse(postEvent.data));
            if (survey.getIdentity().equals(itemId2) && adapter != null) {
                adapter.loadAnswers();
                adapter.notifyDataSetChanged();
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

    }

    @Override
    public void loadSettings() {
        this.questionsList = (RecyclerView) getView().findViewById(R.id.list);
        this.contentContainer = getView().findViewById(R.id.content_container);
        this.submitButton = (Button) getView().findViewById(R.id.submit);
        this.loadingContainer = getView().findViewById(R.id.loading_container);
        // Hides the layout's own loading container at once. During retry, progress shows through
        // loadingOverlay and the spinner instead.
        this.loadingContainer.setVisibility(View.GONE);
        RecyclerViewHelper.setup(this.questionsList);
    }

    @Override
    public void setupViews() {
        // Follows the same steps as SurveyFragment.submitSurvey: it saves the stored answers with
        // is_complete true, posts the "Survey" event, and closes the activity.
        this.submitButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                SurveyResultRepository resultStorage = new SurveyResultRepository(getActivity(), featureId, level);
                Survey2 savedSurvey = resultStorage.getSurvey(survey.getIdentity());

                JSONObject jsonObject = new JsonBuilder().put("survey_id", survey.getIdentity())
                        .put("survey_answers", savedSurvey.getAnswers())
                        .put("is_complete", true)
                        .build();

                resultStorage.save(new Survey2(jsonObject));
                EventBus.getDefault().post(new PostEvent(survey.toString(), "Survey"));

                getActivity().finish();
            }
        });
    }

    /**
     * Like SurveyFragment.getSurveyResult, returns a new unsaved result with empty survey_answers
     * when nothing is stored, and replaces the surveyStorage field on each call.
     */
    private Survey2 loadAnswers() {
        this.surveyStorage = new SurveyResultRepository(getActivity(), featureId, level);
        Survey2 survey = surveyStorage.getSurvey(this.survey.getIdentity());
        if (survey == null) {
            survey = new Survey2(new JsonBuilder().put("survey_id", this.survey.getIdentity()).put("survey_answers", new JSONObject()).build());
        }
        return survey;
    }

    @Override
    public void refresh() {
        theme.styleRoot(getView());
        theme.styleButtons(Arrays.asList(this.submitButton));
    }

    @Override
    protected void retry(final boolean retry) {
        if (retry) {
            this.contentContainer.setVisibility(View.GONE);
            this.retryOverlay.setVisibility(View.GONE);
            this.loadingOverlay.setVisibility(View.VISIBLE);
            this.progressWheel2.spin();
        }
        this.featureService.fetch(this.itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                if (success && isAttached()) {
                    Poll2 survey = new Poll2(JsonUtils.parse(json));
                    if (!survey.equals(SurveyQuestionsFragment.this.survey)) {
                        SurveyQuestionsFragment.this.survey = survey;
                        setupList();
                    }
                    if (retry) {
                        SurveyQuestionsFragment.this.loadingOverlay.setVisibility(View.GONE);
                        SurveyQuestionsFragment.this.contentContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isAttached()) {
                        Toaster.show(getActivity(), SurveyQuestionsFragment.this.strings.getString("survey.message.error"));
                        if (retry) {
                            loadingOverlay.setVisibility(View.GONE);
                            retryOverlay.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        this.onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.survey_questions;
    }

    @Override
    protected void loadContent() {
        // LearningModule features search the module list with findSurvey, and other features
        // search the survey collection by itemId2. A miss in either branch falls back to
        // retry(true), and animateIn runs in both outcomes.
        if (this.level.getStore(getActivity()).getSite().getFeature(featureId).isFeatureType("LearningModule")) {
            this.moduleService.load(new SafeCallback<ModuleList>(this) {
                protected void onResult(boolean success, ModuleList modules) {
                    SurveyQuestionsFragment.this.survey = modules.findSurvey(itemId2);
                    if (SurveyQuestionsFragment.this.survey == null) {
                        SurveyQuestionsFragment.this.retry(true);
                    } else {
                        setupList();
                    }
                    SurveyQuestionsFragment.this.animateIn();
                }
            });
        } else {
            this.featureService.load(new SafeCallback<ItemCollection>(this) {
                @Override
                public void onResult(boolean success, ItemCollection surveys) {
                    SurveyQuestionsFragment.this.survey = surveys.findById(itemId2);
                    if (SurveyQuestionsFragment.this.survey == null) {
                        SurveyQuestionsFragment.this.retry(true);
                    } else {
                        setupList();
                    }
                    SurveyQuestionsFragment.this.animateIn();
                }
            });
        }
    }

    private void setupList() {
        // Returns without changes once the fragment is detached, because the load callbacks and
        // retry can finish late.
        if (this.isAttached()) {
            this.layoutManager = new LinearLayoutManager(getActivity());
            // The paging loader watches this layout manager and scrolls through featureService. It
            // is attached as a scroll listener below.
            ItemPagingLoader pagingLoader = new ItemPagingLoader<>(this.featureService, this.getView(), this.layoutManager, false);
            adapter = new SurveyQuestionsAdapter(getActivity(), this.survey, this.level, this.featureId);
            questionsList.setLayoutManager(layoutManager);
            questionsList.setHasFixedSize(true);
            // Wraps the new adapter with createAdapter before setting it. Each call builds a new
            // layout manager and adapter, so a fetched survey that differs replaces the old rows.
            questionsList.setAdapter(this.createAdapter(adapter));
            questionsList.addOnScrollListener(pagingLoader);
            // Hide the submit button when the saved answers do not allow submitting
            Survey2 survey = loadAnswers();
            if (this.survey.canAnswer(survey)) {
                submitButton.setVisibility(View.GONE);
            }
        }
    }
}
