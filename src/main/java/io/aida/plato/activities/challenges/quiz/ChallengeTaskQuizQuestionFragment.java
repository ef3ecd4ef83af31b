/*
 * Shows one quiz question: an optional image, the question text, a type label, and either a
 * free-text field or a list of selectable options. onCreate parses the task and challenge from
 * JSON argument strings and looks up the question by the "question_id" argument. loadSettings
 * binds the views, refresh applies the theme, and populateQuestion fills in the content. Option
 * rows and the saving of choices are handled by QuizOptionsAdapter.
 */
package io.aida.plato.activities.challenges.quiz;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Question;
import io.aida.plato.model.Task;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ChallengeTaskQuizQuestionFragment extends StarterFragment {

    protected StringResolver localizer;

    private TextView questionText;

    private EditText answerEdit;

    private RecyclerView optionsList;

    private AspectImageView contentImage;

    private LinearLayout questionContainer;

    private LinearLayout optionsContainer;

    private Task challengeTask;

    private Question question;

    private RelativeLayout questionTypeContainer;

    private TextView questionTypeText;

    private QuizOptionsAdapter optionsAdapter;

    private String featureId;

    private RelativeLayout correctAnswerBadge;

    private RelativeLayout correctAnswerContainer;

    private TextView correctAnswerLabel;

    private TextView correctAnswerText;

    private Challenge challenge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        featureId = args.getString("feature_id");

        challengeTask = new Task(JsonUtils.parse(args.getString("challenge_task")));
        challenge = new Challenge(JsonUtils.parse(args.getString("challenge")));

        String questionId = args.getString("question_id");
        // The question is found among the parsed task's own questions, so the "question_id"
        // argument must belong to the same task passed in "challenge_task".
        question = challengeTask.getQuestions().findById(questionId);

        localizer = new StringResolver(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.challenge_task_quiz_question;
    }

    @Override
    protected void loadContent() {
        populateQuestion();
        animateIn();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        questionText = (TextView) getView().findViewById(R.id.question);
        questionTypeText = (TextView) getView().findViewById(R.id.question_type);

        contentImage = (AspectImageView) getView().findViewById(R.id.content_image);

        optionsList = (RecyclerView) getView().findViewById(R.id.options);

        questionContainer = (LinearLayout) getView().findViewById(R.id.question_container);
        optionsContainer = (LinearLayout) getView().findViewById(R.id.options_container);
        answerEdit = (EditText) getView().findViewById(R.id.answer_edit);

        questionTypeContainer = (RelativeLayout) getView().findViewById(R.id.question_type_container);

        correctAnswerBadge = (RelativeLayout) getView().findViewById(R.id.correct_answer_badge);
        correctAnswerContainer = (RelativeLayout) getView().findViewById(R.id.correct_answer_container);
        correctAnswerLabel = (TextView) getView().findViewById(R.id.correct_answer_label);
        correctAnswerText = (TextView) getView().findViewById(R.id.correct_answer);

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {
        if (challenge.isOpen()) {
            // For an open challenge, the background is the first item of the challenge's cover, so
            // its cover must hold at least one item. Otherwise the theme's plain page background
            // is used.
            theme.applyImageBackground(getView(), (String) challenge.getCover().getItems().get(0));
        } else {
            theme.applyPageBackground(getView());
        }

        // Passing the text views lets styleCard colour them to match the card they sit on.
        theme.styleCard(questionContainer, Arrays.asList(new TextView[] {questionText, correctAnswerText}));
        theme.styleCard(optionsContainer);
        questionTypeContainer.setBackgroundColor(theme.getAccentColor());
        theme.styleInputs(Arrays.asList(new TextView[]{answerEdit}));
        correctAnswerBadge.setBackgroundColor(theme.getHighlightColor());
        correctAnswerLabel.setTextColor(theme.getLabelColor());
        questionTypeText.setTextColor(theme.getLabelColor());


    }
    private void populateQuestion() {
        // The correct-answer area starts hidden, and nothing in this class makes it visible.
        correctAnswerContainer.setVisibility(View.GONE);
        correctAnswerLabel.setText(localizer.get("assessment.labels.correct_answer"));

        // Only used in the options branch below; open-text questions have no list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // The image view is shown only when there is a URL and hidden otherwise, so an empty frame
        // does not take up space.
        if (StringUtils.isNotEmpty(question.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, roughly halving the
            // bitmap's memory at the cost of transparency.
            Picasso.with(getActivity())
                .load(question.getImageUrl())
                .config(Bitmap.Config.RGB_565)
                .into(new ImageViewTarget(getActivity(), contentImage, true));
        } else {
            contentImage.setVisibility(View.GONE);
        }

        questionText.setText(question.getQuestion());
        // Open-text questions show the edit field in place of the options. A question that is
        // neither single nor multiple answer still gets the options list, but the type label is
        // not set.
        if (question.isOpenText()) {
            answerEdit.setVisibility(View.VISIBLE);
            optionsList.setVisibility(View.GONE);
            questionTypeText.setText(localizer.get("assessment.labels.text"));
        } else {
            if (question.isSingleAnswer()) {
                questionTypeText.setText(localizer.get("assessment.labels.single_select"));
            } else if (question.isMultipleChoice()) {
                questionTypeText.setText(localizer.get("assessment.labels.multi_select"));
            }
            answerEdit.setVisibility(View.GONE);
            // A new adapter is built on each call; it reads and saves selections for this question
            // through the task's stored submission.
            optionsAdapter = new QuizOptionsAdapter(getActivity(), level, featureId, challenge, challengeTask, question);
            optionsList.setVisibility(View.VISIBLE);

            optionsList.setLayoutManager(layoutManager);
            // Tells RecyclerView that adapter changes do not resize the list view itself, so it
            // can skip relaying out the list when items change.
            optionsList.setHasFixedSize(true);

            // Wraps the options adapter so that rows scale in as they appear.
            jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter exampleAdapter = new jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter(optionsAdapter);

            optionsList.setAdapter(createAdapter(exampleAdapter));

        }
    }

    public boolean isSubmittable() {
        return false;
    }
}
