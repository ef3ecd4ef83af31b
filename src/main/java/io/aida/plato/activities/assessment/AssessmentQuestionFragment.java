/*
 * One page of the assessment pager. It shows a single question with its number, optional image and
 * type label, plus either a free-text box or a list of options. When the assessment is closed and
 * permits it, it also shows the correct answer. The page rebuilds its own copy of the assessment
 * from a JSON argument and looks the question up by id, so each page stands alone. The parent
 * fragment calls submitAnswer on the visible page. Behind the login gate, that call writes the
 * free-text answer into the repository's answer object, keyed by question id, but only while the
 * assessment is open and not yet complete.
 */
package io.aida.plato.activities.assessment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.aspectviews.AspectImageView;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.model.Question;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentQuestionFragment extends StarterFragment {

    /**
     * Zero-based pager position, shown to the user as position + 1.
     */
    private int position;
    private TextView questionText;
    private RecyclerView optionsList;

    private AssessmentOptionAdapter optionsAdapter;

    private Question question;
    private Assessment assessment;

    private EditText answerEdit;
    private AssessmentRepository answerStore;
    private String featureId3;
    protected StringResolver strings3;
    private AspectImageView contentImage;
    private TextView questionNumber;
    private TextView questionType;
    private ImageView helpIcon;
    private LinearLayout questionContainer;
    private LinearLayout optionsContainer;
    private RelativeLayout questionTypeContainer;
    private RelativeLayout correctAnswerContainer;
    private TextView correctAnswerView;
    private TextView correctAnswerLabel;
    private RelativeLayout correctAnswerBadge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        featureId3 = arguments.getString("feature_id");
        // Each page parses the assessment from the JSON string argument, so it holds its own
        // instance rather than the parent's.
        assessment = new Assessment(JsonUtils.parse(arguments.getString("assessment")));
        String questionId = arguments.getString("question_id");
        this.position = arguments.getInt("position");
        // The question is found by its id among the parsed assessment's questions.
        this.question = assessment.getQuestions().findById(questionId);
        this.answerStore = new AssessmentRepository(getActivity(), featureId3, level);
        strings3 = new StringResolver(getActivity(), level);

    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        questionText = (TextView) getView().findViewById(R.id.question);
        questionNumber = (TextView) getView().findViewById(R.id.question_number);
        questionType = (TextView) getView().findViewById(R.id.question_type);
        helpIcon = (ImageView) getView().findViewById(R.id.help);
        contentImage = (AspectImageView) getView().findViewById(R.id.content_image);

        optionsList = (RecyclerView) getView().findViewById(R.id.options);
        questionContainer = (LinearLayout) getView().findViewById(R.id.question_container);
        optionsContainer = (LinearLayout) getView().findViewById(R.id.options_container);
        answerEdit = (EditText) getView().findViewById(R.id.answer_edit);
        questionTypeContainer = (RelativeLayout) getView().findViewById(R.id.question_type_container);
        correctAnswerBadge = (RelativeLayout) getView().findViewById(R.id.correct_answer_badge);
        correctAnswerContainer = (RelativeLayout) getView().findViewById(R.id.correct_answer_container);
        correctAnswerLabel = (TextView) getView().findViewById(R.id.correct_answer_label);
        correctAnswerView = (TextView) getView().findViewById(R.id.correct_answer);
    }

    @Override
    public void setupViews() {
        // The text box is locked once the assessment is closed or the stored response is marked
        // complete.
        AssessmentResponse response = loadAnswer();
        if (assessment.isClosed() || response.getComplete()) {
            answerEdit.setEnabled(false);
        }
    }


    /**
     * Always returns false; the real work happens in the login gate's callback. Only open-text
     * questions change the answer object here. For other types, the existing answers are saved
     * back unchanged.
     */
    public boolean submitAnswer() {
        if (isAttached()) {
            LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
                @Override
                public void run() {
                    AssessmentResponse response = loadAnswer();
                    // Re-checks the closed and complete state at submit time, so a finished
                    // assessment is never overwritten.
                    if (!assessment.isClosed() && !response.getComplete()) {
                        JSONObject jsonResponse = response.getAnswers();
                        if (question.isOpenText()) {
                            try {
                                // Non-blank text is stored as answer_text with an empty options
                                // array under the question id. Blank text, including
                                // whitespace-only input, removes any saved entry, so clearing the
                                // box deletes the answer.
                                if (StringUtils.isNotBlank(answerEdit.getText().toString())) {
                                    final JSONObject jsonOption = new JsonBuilder()
                                            .add("answer_text", answerEdit.getText().toString())
                                            .add("options", new JSONArray())
                                            .build();

                                    jsonResponse.put(question.getId(), jsonOption);
                                } else if (jsonResponse.has(question.getId())) {
                                    jsonResponse.remove(question.getId());
                                }
                            } catch (JSONException e) {
                                // JSONException is checked. It is rethrown unchecked because the
                                // callback's run method cannot throw it.
                                throw new RuntimeException(e);
                            }
                        }
                        // The saved object carries only assessment_id and assessment_answers. No
                        // is_complete key is written from a question page.
                        final JSONObject jsonObject = new JsonBuilder().add("assessment_id", assessment.getIdentity())
                                .add("assessment_answers", jsonResponse)
                                .build();
                        answerStore.save(new AssessmentResponse(jsonObject));
                    }
                }
            });
        }
        return false;
    }

    /**
     * Creates a fresh repository each call and returns whatever it holds for this assessment, with
     * no default object built.
     */
    private AssessmentResponse loadAnswer() {
        AssessmentRepository answerStore = new AssessmentRepository(getActivity(), featureId3, level);
        return answerStore.getAssessment(assessment.getIdentity());
    }


    private void bindQuestion() {
        correctAnswerContainer.setVisibility(View.GONE);
        // Position 2 in a 5-question assessment shows as "3 of 5".
        questionNumber.setText(String.valueOf(position + 1) + " of " + assessment.getQuestionCount());
        correctAnswerLabel.setText(strings3.getString("assessment.labels.correct_answer"));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // The image is shown only for a non-blank URL. RGB_565 decodes at 2 bytes per pixel
        // instead of ARGB_8888's 4, with no alpha channel.
        if (StringUtils.isNotBlank(question.getImageUrl())) {
            contentImage.setVisibility(View.VISIBLE);
            Picasso.with(getActivity())
                    .load(question.getImageUrl())
                    .config(Bitmap.Config.RGB_565)
                    .into(new ImageViewTarget(getActivity(), contentImage, true));
        } else {
            contentImage.setVisibility(View.GONE);
        }
        questionText.setText(question.getQuestion());
        if (question.isOpenText()) {
            answerEdit.setVisibility(View.VISIBLE);
            optionsList.setVisibility(View.GONE);
            questionType.setText(strings3.getString("assessment.labels.text"));
            // For a text question, the correct answer is the first option's text. It is shown only
            // when the assessment is closed and allows correct answers to be seen.
            if (assessment.isClosed() && assessment.getShowCorrectAnswers()) {
                correctAnswerContainer.setVisibility(View.VISIBLE);
                correctAnswerView.setText(question.getOptions().get(0).getOption().toString());
            }
        } else {
            // A question that is neither single answer nor multiple choice keeps whatever type
            // label the layout already has.
            if (question.isSingleAnswer()) {
                questionType.setText(strings3.getString("assessment.labels.single_select"));
            } else if (question.isMultipleChoice()) {
                questionType.setText(strings3.getString("assessment.labels.multiple_choice"));
            }
            answerEdit.setVisibility(View.GONE);
            // Each bind builds a new option adapter for this assessment and question; the adapter
            // handles the choice answers.
            optionsAdapter = new AssessmentOptionAdapter(getActivity(), level, featureId3, assessment, question);
            optionsList.setVisibility(View.VISIBLE);
            optionsList.setLayoutManager(linearLayoutManager);
            optionsList.setHasFixedSize(true);
            optionsList.setAdapter(createAdapter(optionsAdapter));


        }
        // Prefills the text box from the local store for logged-in users. Only a non-blank saved
        // answer_text overwrites it, even though the box is hidden for option questions.
        if (LoginGate.isLoggedIn(getActivity())) {
            AssessmentResponse answerResponse = loadAnswer();
            if (answerResponse != null) {
                String localQuestionAnswer = answerResponse.getQuestion(question.getId()).getAnswerText();
                if (StringUtils.isNotBlank(localQuestionAnswer)) {
                    answerEdit.setText(localQuestionAnswer);
                }
            }

        }
    }

    @Override
    public void refresh() {
        // styleRoot runs twice: once on the whole view, and again with the question type label
        // passed separately.
        theme.styleRoot(getView());
        theme.applyCardStyle(questionContainer, Arrays.asList(
                questionText, questionNumber, correctAnswerView
        ));
        theme.stylePanel(optionsContainer);
        questionTypeContainer.setBackgroundColor(
                theme.getBackgroundColor()
        );

        theme.styleTexts(
                Arrays.<TextView>asList(
                        answerEdit
                )
        );

        helpIcon.setImageBitmap(
                ImageUtils.tintedBitmap(getActivity(), R.drawable.help, theme.getCardTextColor())
        );
        theme.styleRoot(getView(), Arrays.asList(
                questionType
        ));
        correctAnswerBadge.setBackgroundColor(
                theme.getCorrectBadgeColor()
        );
        correctAnswerLabel.setTextColor(
                theme.getCorrectTextColor()
        );
    }


    @Override
    protected int getLayoutId() {
        return R.layout.assessment_question;
    }

    /**
     * Binding the question happens here, after the views are found, and the page then animates in.
     */
    @Override
    protected void loadContent() {
        bindQuestion();
        animateIn();
    }
}
