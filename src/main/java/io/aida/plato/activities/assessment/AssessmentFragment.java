/*
 * Shows one assessment as a swipeable pager of question pages with next and previous controls, and
 * finishes it by marking the stored response complete. The assessment comes from the module list
 * when the feature is a learning module, or from the assessment list otherwise. If the lookup
 * finds nothing, retry fetches it directly. Every path that finds an assessment stores it in the
 * shared assessment field and calls setupAdapter, which builds the pager and resets the controls.
 * The click handlers read both assessment and pagerAdapter, so they depend on that having run
 * first. The next button first has the visible page submit its answer. It then either moves
 * forward or, on the last page, asks for confirmation before submitAssessment saves, posts an
 * event and closes the activity.
 */
package io.aida.plato.activities.assessment;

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
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentList;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.model.ModuleList;
import io.aida.plato.repository2.AssessmentManager;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.LessonService;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

public class AssessmentFragment extends LoadingFragment {

    /**
     * Both loaders are built per feature id and level in onCreate. One fetches assessments and the
     * other loads learning modules.
     */
    private AssessmentManager assessmentLoader;
    private LessonService learningModuleLoader;
    protected StringResolver strings2;


    /**
     * Null until loadContent or retry finds a match. After that, retry replaces it only when a
     * fetched copy is not equal to it.
     */
    private Assessment assessment;

    private View contentContainer;
    /**
     * Reassigned on every loadAnswers call rather than created once.
     */
    private AssessmentRepository answerStore;

    private ViewPager questionsPager;

    private AssessmentPagerAdapter pagerAdapter;
    private TextView finishLabel;
    private ImageView nextIcon;
    private ImageView previousIcon;
    private RelativeLayout previousContainer;
    private RelativeLayout nextContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature id must be read before the loaders and resolver are built, because each of
        // them is keyed by it.
        featureId2 = getArguments().getString("feature_id");
        assessmentLoader = new AssessmentManager(getActivity(), featureId2, level);
        learningModuleLoader = new LessonService(getActivity(), featureId2, level);
        strings2 = new StringResolver(getActivity(), level);
    }

    /**
     * Never returns null. When nothing is stored for this assessment, it builds a response holding
     * only assessment_id and an empty assessment_answers object. That lets callers query it
     * without a separate missing case.
     */
    private AssessmentResponse loadAnswers() {
        answerStore = new AssessmentRepository(getActivity(), featureId2, level);
        AssessmentResponse assessmentResponse =  answerStore.getAssessment(assessment.getIdentity());
        if (assessmentResponse == null) {
            assessmentResponse = new AssessmentResponse(
                    new JsonBuilder().add("assessment_id", assessment.getIdentity())
                                    .add("assessment_answers", new JSONObject()).build()
            );
        }
        return assessmentResponse;
    }

    @Override
    public void onReady() {
    }



    @Override
    public void loadSettings() {
        questionsPager = (ViewPager) getView().findViewById(R.id.assessment_questions_pager);
        contentContainer = getView().findViewById(R.id.content_container);
        nextIcon = (ImageView) getView().findViewById(R.id.next);
        previousIcon = (ImageView) getView().findViewById(R.id.previous);
        previousContainer = (RelativeLayout) getView().findViewById(R.id.previous_container);
        nextContainer = (RelativeLayout) getView().findViewById(R.id.next_container);
        finishLabel = (TextView) getView().findViewById(R.id.finish);

    }

    @Override
    public void setupViews() {
        nextContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int currentPosition = questionsPager.getCurrentItem();
                // True only on the last page. For example, with 5 questions, position 4 is
                // finishing and positions 0 to 3 advance.
                boolean finishing = currentPosition == assessment.getQuestionCount() - 1;

                // The current page persists its answer on every tap, before the pager moves or the
                // finish dialog opens. This keeps the typed text from being lost.
                pagerAdapter.getPage(currentPosition).submitAnswer();

                if (finishing) {
                    // The dialog is offered only while the assessment is open and not already
                    // complete locally. Otherwise a tap on the last page saves the answer and does
                    // nothing else.
                    if (!assessment.isClosed() && !isLocallyComplete()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(strings2.getString("assessment.message.finish"));
                        builder.setPositiveButton(strings2.getString("assessment.labels.submit"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitAssessment();
                            }
                        });

                        // Cancel just dismisses the dialog, leaving the assessment open for
                        // further edits.
                        builder.setNegativeButton(strings2.getString("assessment.labels.cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create().show();
                    }
                } else {
                    // Safe without a bounds check, because this branch runs only when the current
                    // page is not the last.
                    questionsPager.setCurrentItem(currentPosition + 1);
                    updateNavigation(currentPosition + 1);
                }

            }
        });

        previousContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int currentPosition = questionsPager.getCurrentItem();
                questionsPager.setCurrentItem(currentPosition - 1);
                updateNavigation(currentPosition - 1);
            }
        });
    }

    /**
     * Re-reads the stored response so that answers saved by the page just submitted are included.
     * It then writes the same answers back with is_complete set to true, so isLocallyComplete and
     * the question pages treat the assessment as finished from then on.
     */
    private void submitAssessment() {
        AssessmentRepository assessmentRepository = new AssessmentRepository(getActivity(), featureId2, level);
        AssessmentResponse assessmentResponse =  assessmentRepository.getAssessment(assessment.getIdentity());
        JSONObject jsonObject = new JsonBuilder().add("assessment_id", assessment.getIdentity())
                .add("assessment_answers", assessmentResponse.getAnswers())
                .add("is_complete", true)
                .build();
        assessmentRepository.save(new AssessmentResponse(jsonObject));
        // The event carries the assessment's string form and the type label "Assessment".
        de.greenrobot.event.EventBus.getDefault().post(new PostEvent(assessment.toString(), "Assessment"));
        // Finishing the hosting activity ends the whole assessment screen, not just this fragment.
        getActivity().finish();
    }

    /**
     * Resets both buttons to full opacity and the label to "next" before applying special cases,
     * so that a previous call's state never sticks. For example, with 3 questions, position 0 dims
     * previous, and position 2 shows "finish". Position 2 also dims next if the assessment is
     * closed or locally complete. With a single question, both cases apply at position 0.
     */
    private void updateNavigation(int position) {
        int lastPosition = assessment.getQuestionCount() - 1;
        nextContainer.setAlpha(1);
        previousContainer.setAlpha(1);
        finishLabel.setText(strings2.getString("assessment.labels.next"));
        if (position == 0) {
            previousContainer.setAlpha((float) 0.5);
        }
        if (position == lastPosition) {
            finishLabel.setText(strings2.getString("assessment.labels.finish"));
            if (assessment.isClosed() || isLocallyComplete()) {
                nextContainer.setAlpha((float) 0.5);
            }
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        // The previous button gets the background style, while the next button gets background
        // plus text styling for its label. Both arrow icons are tinted with the theme's icon tint.
        theme.styleRoot(getView());
        theme.styleBackground(previousContainer);
        theme.styleBackgroundTexts(nextContainer,  Arrays.asList(
                finishLabel
        ));
        nextIcon.setImageBitmap(
                ImageUtils.tintedBitmap(getActivity(), R.drawable.circled_right, theme.getIconTint())
        );
        previousIcon.setImageBitmap(
                ImageUtils.tintedBitmap(getActivity(), R.drawable.circled_left, theme.getIconTint())
        );
    }

    /**
     * Needs assessment to be set already. A new adapter always starts at the first page, so the
     * controls are reset to position 0 to match.
     */
    private void setupAdapter() {
        pagerAdapter = new AssessmentPagerAdapter(getChildFragmentManager(), level, getActivity(), featureId2, assessment);
        questionsPager.setAdapter(pagerAdapter);
        updateNavigation(0);
    }


    /**
     * Always false for users who are not logged in, because the stored answers are only consulted
     * after the login check.
     */
    private boolean isLocallyComplete() {
        if (LoginGate.isLoggedIn(getActivity())) {
            AssessmentResponse response = loadAnswers();
            if (response != null && response.getComplete()) {
                return true;
            }
        }
        return false;
    }


    /**
     * Fetches the assessment directly by item id. The overlays are switched only when showLoading
     * is true, so a silent retry leaves the current screen untouched.
     */
    @Override
    protected void retry(final boolean showLoading) {
        if (showLoading) {
            contentContainer.setVisibility(View.GONE);
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.VISIBLE);
            progressWheel2.spin();
        }

        assessmentLoader.fetch(this.itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean success, String assessmentJson) {
                // The callback can arrive after the fragment is detached. The attachment check
                // keeps it from touching views or the activity in that case.
                if (success && isAttached()) {
                    Assessment item = new Assessment(JsonUtils.parse(assessmentJson));
                    // The pager is rebuilt only when the fetched assessment differs. An identical
                    // result keeps the user's current page and adapter.
                    if (!item.equals(assessment)) {
                        assessment = item;
                        setupAdapter();
                    }
                    if (showLoading) {
                        loadingOverlay.setVisibility(View.GONE);
                        contentContainer.setVisibility(View.VISIBLE);
                    }
                } else if (isAttached()) {
                    Toaster.show(getActivity(), strings2.getString("assessment.message.error"));
                    if (showLoading) {
                        loadingOverlay.setVisibility(View.GONE);
                        retryOverlay.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
     protected int getLayoutId() {
     return R.layout.assessment;
     }

    @Override
    protected void loadContent() {
        // The feature's type in the stored settings decides the source. A "LearningModule" feature
        // searches its modules for the assessment, and any other feature searches its assessment
        // list.
        if (level.getStore(getActivity()).getSettings().findFeatureByKey(featureId2).isFeatureType("LearningModule")) {
            learningModuleLoader.load(new SafeCallback<ModuleList>(this) {
                @Override
                protected void onResult(boolean success, ModuleList item) {
                    // Looked up by the item id among the modules' assessments. A miss falls back
                    // to a visible direct fetch through retry.
                    assessment = item.findAssessment(itemId2);
                    if (assessment == null) {
                        retry(true);
                    } else {
                        setupAdapter();
                    }
                    // Runs whether or not the lookup succeeded, so the fragment animates in while
                    // the fallback fetch is still loading.
                    animateIn();
                }
            });
        } else {
            assessmentLoader.load(new SafeCallback<AssessmentList>(this) {
                @Override
                public void onResult(boolean success, AssessmentList item) {
                    // Here the item id is matched against assessment titles, not identities. A
                    // miss falls back to a visible direct fetch through retry.
                    assessment = item.findByTitle(itemId2);
                    if (assessment == null) {
                        retry(true);
                    } else {
                        setupAdapter();
                    }
                    animateIn();
                }
            });
        }

    }


}
