/*
 * Pages through the questions of a quiz challenge task, with one child page per question supplied
 * by QuizPagerAdapter and next and previous buttons. QuizOptionsAdapter saves the user's choices
 * as they are tapped. On the last page, the next button asks for confirmation. submitAssessment
 * then reads the stored answers back and saves them again marked complete with a timestamp. It
 * also posts a PostEvent and finishes the activity. updateNavigation keeps the button dimming and
 * the next/finish label in step with the page index passed to it.
 */
package io.aida.plato.activities.challenges.quiz;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;

public class ChallengeTaskQuizFragment extends StarterFragment {

    protected StringResolver localizer;

    private View contentContainer;

    private TextView finishLabel;

    private ViewPager questionPager;

    private RelativeLayout nextContainer;

    private RelativeLayout previousContainer;

    private ImageView nextIcon;

    private ImageView previousIcon;

    private QuizPagerAdapter pagerAdapter;

    private Task challengeTask;

    private Challenge challenge;

    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        featureId = args.getString("feature_id");

        localizer = new StringResolver(getActivity(), level);

        challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task_quiz;
    }

    @Override
    protected void loadContent() {
        createPagerAdapter();
        animateIn();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        questionPager = (ViewPager) getView().findViewById(R.id.assessment_questions_pager);
        contentContainer = getView().findViewById(R.id.content_container);

        nextIcon = (ImageView) getView().findViewById(R.id.next);
        previousIcon = (ImageView) getView().findViewById(R.id.previous);
        previousContainer = (RelativeLayout) getView().findViewById(R.id.previous_container);
        // Hidden from the start; updateNavigation later changes only its alpha.
        previousContainer.setVisibility(View.GONE);
        nextContainer = (RelativeLayout) getView().findViewById(R.id.next_container);
        finishLabel = (TextView) getView().findViewById(R.id.finish);
    }

    @Override
    public void setupViews() {
        nextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _v) {
                    int currentItem = questionPager.getCurrentItem();
                    // Pages are zero-based, so with 5 questions page 4 is the last one and makes
                    // isFinish true.
                    boolean isFinish = currentItem == challengeTask.getQuestionCount() - 1 ? true : false;
                    pagerAdapter.getFragment(currentItem).isSubmittable();
                    if (isFinish) {
                        // Only the positive button submits. Cancel just closes the dialog, leaving
                        // the user on the last page with the choices saved so far.
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
                        builder.setMessage(localizer.get("assessment.message.finish"));
                        builder.setPositiveButton(localizer.get("assessment.labels.submit"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        submitAssessment();
                                    }
                                });
                        builder.setNegativeButton(localizer.get("assessment.labels.cancel"),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                        builder.create().show();
                    } else {
                        // The pager index and the navigation state are updated together here,
                        // because the listener does not rely on page-change callbacks to refresh
                        // the buttons.
                        questionPager.setCurrentItem(currentItem + 1);
                        updateNavigation(currentItem + 1);
                    }
                }
            }
        );

        previousContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View _v) {
                    int currentItem = questionPager.getCurrentItem();
                    questionPager.setCurrentItem(currentItem - 1);
                    updateNavigation(currentItem - 1);
                }
            }
        );

    }

    @Override
    public void refresh() {
        // theme comes from the base fragment; finishLabel is passed along with the next button so
        // its text gets the button colours.
        theme.applyPageBackground(getView());
        theme.styleButton(previousContainer);
        theme.styleButton(nextContainer, Arrays.asList(finishLabel));

        // Both arrow icons are tinted with the theme's button icon colour so they match the styled
        // buttons.
        nextIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.circled_right, theme.getButtonIconColor()));
        previousIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.circled_left, theme.getButtonIconColor()));

    }

    /**
     * The child fragment manager nests the question pages inside this fragment; navigation starts
     * in the state for page 0.
     */
    private void createPagerAdapter() {
        pagerAdapter = new QuizPagerAdapter(
            getChildFragmentManager(), level, getActivity(), featureId, challenge, challengeTask);
        questionPager.setAdapter(pagerAdapter);
        updateNavigation(0);
    }

    private void submitAssessment() {
        ChallengeAnswerRepository answerSubmitter = new ChallengeAnswerRepository(getActivity(), featureId, challenge.getIdentity(), level);
        // The stored submission for this task holds the options chosen through QuizOptionsAdapter;
        // its assessment answers are copied into the final record below.
        Submission challengeAnswer = answerSubmitter.getOrCreateAnswer(challengeTask.getId());
        JSONObject answerJSON = new JsonBuilder()
            .put("challenge_task_id", challengeTask.getId())
            .put("assessment_answers", challengeAnswer.getAssessmentAnswers())
            .put("timestamp", new Date().getTime() / 1000)
            .put("is_complete", true)
            .build();
        // The final record adds is_complete true. After that, QuizOptionsAdapter's tap handler
        // sees isComplete and makes no further changes.
        answerSubmitter.save(new Submission(answerJSON));
        // Posts the task's JSON with the type "ChallengeTask" on the default EventBus so that
        // subscribers can react to the submission.
        EventBus.getDefault().post(new PostEvent(challengeTask.toString(), "ChallengeTask"));
        getActivity().finish();
    }

    private void updateNavigation(int _page) {
        int questionCount = challengeTask.getQuestionCount();
        // Everything is first reset to the default state and then adjusted for the first and last
        // page. With a single question, page 0 is both, so previous is dimmed and the label reads
        // finish.
        nextContainer.setAlpha(1.0f);
        previousContainer.setAlpha(1.0f);
        finishLabel.setText(localizer.get("assessment.labels.next"));
        if (_page == 0) {
            previousContainer.setAlpha(0.5f);
        }

        if (_page == questionCount - 1) {
            finishLabel.setText(localizer.get("assessment.labels.finish"));
        }
    }
}
