/*
 * Shows one survey as a pager of question pages with previous and next controls, and saves the
 * finished result when the last page is submitted. onCreate reads the feature and question ids and
 * builds the repositories. loadContent finds the survey in the learning modules or in the survey
 * list, and calls retry to fetch it from the network when the lookup finds nothing. setupPager
 * then builds the adapter and opens the requested question. Each navigation step saves the visible
 * page's answer through the adapter before moving, and the last page's behaviour depends on
 * canAnswer against the stored result.
 */
package io.aida.plato.activities.surveys.pager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.activities.surveys.SurveyQuestionFragment;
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
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.Dispatcher;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class SurveyFragment extends LoadingFragment {

    protected StringResolver stringResolver;
    /**
     * Survey definition, null until loadContent or retry assigns it. The click handlers and
     * updateNavigation dereference it and pagerAdapter, so they expect setupPager to have run.
     */
    private Poll2 survey;
    private SurveysRepository surveysRepository;

    /**
     * Holds an empty string when the arguments carry no question_id, which makes setupPager start
     * at page 0.
     */
    private String questionId;
    private ViewPager pager;
    private SurveyPagerAdapter pagerAdapter;
    private View contentContainer;
    /**
     * Replaced by a new instance on every getSurveyResult call. submitSurvey uses a local instance
     * of its own instead.
     */
    private SurveyResultRepository resultRepository;
    private RelativeLayout nextContainer;
    private RelativeLayout previousContainer;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private TextView finishText;
    private LessonService lessonService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The feature id picks the repositories below and decides in loadContent whether the survey
        // comes from learning modules or from the survey list.
        this.featureId2 = args.getString("feature_id");
        // The empty default means setupPager needs only StringUtils.hasText to tell whether a
        // start question was requested.
        this.questionId = args.getString("question_id", "");
        // Both repositories and the string resolver take featureId2 and level, so featureId2 must
        // be assigned on the line above first.
        this.surveysRepository = new SurveysRepository(getActivity(), featureId2, level);
        this.lessonService = new LessonService(getActivity(), featureId2, level);
        this.stringResolver = new StringResolver(getActivity(), level);
    }

    /**
     * Returns the stored result for the current survey. If nothing is stored yet, it returns a new
     * Survey2 holding the survey id and an empty survey_answers object, so canAnswer always gets a
     * non-null argument. The new object is not saved here.
     */
    private Survey2 getSurveyResult() {
        this.resultRepository = new SurveyResultRepository(getActivity(), featureId2, level);
        Survey2 survey = resultRepository.getSurvey(this.survey.getIdentity());
        if (survey == null) {
            survey = new Survey2(new JsonBuilder().put("survey_id", this.survey.getIdentity()).put("survey_answers", new JSONObject()).build());
        }
        return survey;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        // Caches the layout's views in fields, which setupViews, updateNavigation and refresh use
        // later.
        this.pager = (ViewPager) getView().findViewById(R.id.survey_questions_pager);
        this.contentContainer = getView().findViewById(R.id.content_container);
        this.nextIcon = (ImageView) getView().findViewById(R.id.next);
        this.previousIcon = (ImageView) getView().findViewById(R.id.previous);
        this.previousContainer = (RelativeLayout) getView().findViewById(R.id.previous_container);
        this.nextContainer = (RelativeLayout) getView().findViewById(R.id.next_container);
        this.finishText = (TextView) getView().findViewById(R.id.finish);
    }

    @Override
    public void setupViews() {
        // Saves the visible page's answer first, so the stored result that getSurveyResult reads
        // includes it. The last page is the one where index equals question count minus one, for
        // example index 4 of 5 questions. On a middle page the handler moves forward one step. On
        // the last page it shows the submit dialog only when canAnswer returns false, and
        // otherwise does nothing.
        this.nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = pager.getCurrentItem();
                boolean isLast = index == (survey.getQuestionCount() -1);
                // Returns the page instance the adapter recorded when it created that position.
                SurveyQuestionFragment questionFragment = pagerAdapter.getFragment(index);
                questionFragment.saveAnswer();
                if (isLast) {
                    // On the last question, ask for confirmation before submitting
                    if (!survey.canAnswer(getSurveyResult())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(stringResolver.getString("survey.message.finish"));
                        builder.setPositiveButton(stringResolver.getString("survey.labels.submit"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the positive button saves the result. The negative button
                                // only closes the dialog.
                                submitSurvey();
                            }
                        });
                        builder.setNegativeButton(stringResolver.getString("survey.labels.cancel"), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // do nothing
                            }
                        });
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                } else {
                    // The pager and the controls get the same index, so the label and alpha match
                    // the page just shown.
                    pager.setCurrentItem(index + 1);
                    updateNavigation((index + 1));
                }
            }
        });

        this.previousContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the current index, steps the pager to index minus one, and restyles the
                // controls for that index.
                int index = pager.getCurrentItem();
                pager.setCurrentItem(index - 1);
                updateNavigation(index - 1);
            }
        });
    }

    @Override
    public void onStop() {
        // Save the answer of the currently shown question
        Dispatcher.dispatch(new ActionCallback() {
            public void run() {
                int index = pager.getCurrentItem();
                SurveyQuestionFragment questionFragment = pagerAdapter.getFragment(index);
                questionFragment.saveAnswer();
            }
        });
        super.onStop();
    }

    /**
     * Reads the saved answers and writes them back with is_complete set to true. It then posts a
     * PostEvent of type "Survey" and closes the activity. SurveyQuestionsFragment.onEvent listens
     * for that type and refreshes its answered and pending labels.
     */
    private void submitSurvey() {
        SurveyResultRepository resultStorage = new SurveyResultRepository(getActivity(), featureId2, level);
        Survey2 savedSurvey = resultStorage.getSurvey(survey.getIdentity());
        JSONObject jsonObject = new JsonBuilder().put("survey_id", survey.getIdentity())
                .put("survey_answers", savedSurvey.getAnswers())
                .put("is_complete", true)
                .build();
        resultStorage.save(new Survey2(jsonObject));
        // Sends the survey definition's string form, not the result, because listeners parse it as
        // a Poll2 and compare its identity.
        EventBus.getDefault().post(new PostEvent(survey.toString(), "Survey"));
        getActivity().finish();
    }

    /**
     * Resets both controls to full opacity and the label to "next" first, because the same views
     * serve every page. Example with 5 questions and position 4: lastPosition is 4, so the label
     * becomes "finish", and next is dimmed to 0.5 when canAnswer is true. Position 0 dims
     * previous. A one-question survey meets both rules at once.
     */
    private void updateNavigation(int position) {
        int lastPosition = survey.getQuestionCount() - 1;
        nextContainer.setAlpha(1);
        previousContainer.setAlpha(1);

        finishText.setText(stringResolver.getString("survey.labels.next"));

        if (position == 0) {
            previousContainer.setAlpha(0.5f);
        }

        if (position == lastPosition) {
            finishText.setText(stringResolver.getString("survey.labels.finish"));
            if (survey.canAnswer(getSurveyResult())) {
                nextContainer.setAlpha(0.5f);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // Passes finishText along with nextContainer so the label gets the container's text
        // styling. Both arrow bitmaps are tinted with the theme's icon color.
        this.theme.styleRoot(getView());
        this.theme.styleContainer(previousContainer);
        this.theme.styleContainer(nextContainer, Arrays.asList(finishText));
        this.nextIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.circled_right, theme.getIconColor()));
        this.previousIcon.setImageBitmap(ImageUtils.tint(getActivity(), R.drawable.circled_left, theme.getIconColor()));
    }

    private void setupPager() {
        // Creates a new adapter on each call, because the adapter reads the question count only
        // once. retry calls this again when it fetches a different survey.
        this.pagerAdapter = new SurveyPagerAdapter(getChildFragmentManager(), level, featureId2, survey);
        pager.setAdapter(pagerAdapter);
        // With a requested question, opens the pager at that question's index in the survey and
        // styles the controls for it. Otherwise styles the controls for page 0.
        if (StringUtils.hasText(questionId)) {
            int position = this.survey.getQuestions().indexOfId(questionId);
            pager.setCurrentItem(position);
            updateNavigation(position);
        } else {
            updateNavigation(0);
        }
    }

    @Override
    protected void retry(final boolean retry) {
        if (retry) {
            this.contentContainer.setVisibility(View.GONE);
            this.retryOverlay.setVisibility(View.GONE);
            this.loadingOverlay.setVisibility(View.VISIBLE);
            this.progressWheel2.spin();
        }
        this.surveysRepository.fetch(this.itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                if (success && isAttached()) {
                    Poll2 survey = new Poll2(JsonUtils.parse(json));
                    if (!survey.equals(SurveyFragment.this.survey)) {
                        SurveyFragment.this.survey = survey;
                        setupPager();
                    }
                    if (retry) {
                        SurveyFragment.this.loadingOverlay.setVisibility(View.GONE);
                        SurveyFragment.this.contentContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isAttached()) {
                        Toaster.show(getActivity(), SurveyFragment.this.stringResolver.getString("survey.message.error"));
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
    protected int getLayoutId() {
        return R.layout.survey;
    }

    @Override
    protected void loadContent() {
        // The feature type picks the source: LearningModule features search the module list with
        // findSurvey, and other features search the survey collection by itemId2. In both branches
        // a miss falls back to retry(true), and animateIn runs whether or not the survey was
        // found.
        if (this.level.getStore(getActivity()).getSite().getFeature(featureId2).isFeatureType("LearningModule")) {
            this.lessonService.load(new SafeCallback<ModuleList>(this) {
                protected void onResult(boolean success, ModuleList modules) {
                    SurveyFragment.this.survey = modules.findSurvey(itemId2);
                    if (SurveyFragment.this.survey == null) {
                        SurveyFragment.this.retry(true);
                    } else {
                        setupPager();
                    }
                    SurveyFragment.this.animateIn();
                }
            });
        } else {
            this.surveysRepository.load(new SafeCallback<ItemCollection>(this) {
                @Override
                public void onResult(boolean success, ItemCollection surveys) {
                    SurveyFragment.this.survey = surveys.findById(itemId2);
                    if (SurveyFragment.this.survey == null) {
                        SurveyFragment.this.retry(true);
                    } else {
                        setupPager();
                    }
                    SurveyFragment.this.animateIn();
                }
            });
        }
    }
}
