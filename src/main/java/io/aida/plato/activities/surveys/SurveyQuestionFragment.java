/*
 * Shows one survey question page and writes its answer to the local survey result store. onCreate
 * rebuilds the survey from the "survey" JSON argument and picks the question by "question_id";
 * loadSettings finds the views; loadContent fills them through bindQuestion from the stored
 * result. saveAnswer reads the checked rows or the typed text back and saves them. It needs
 * loadSettings to have run first, and it tells that by questionText being set.
 */
package io.aida.plato.activities.surveys;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.Poll2;
import io.aida.plato.model.PollQuestion;
import io.aida.plato.model.Question;
import io.aida.plato.model.QuestionOption;
import io.aida.plato.model.Survey2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One question page inside the survey pager: the question with its options to pick, or a text
 * field for open-text questions. saveAnswer stores the page's answer in the local survey result.
 */
public class SurveyQuestionFragment extends StarterFragment {

    private Poll2 survey;
    private Question question;
    private int position;
    private SurveyResultRepository resultStore;
    private View questionContainer;
    private TextView questionText;
    private TextView questionNumber;
    private ListView options;
    private EditText answerEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The whole survey comes as a JSON string in the arguments, so each page builds its own
        // Poll2 from it.
        survey = new Poll2(JsonUtils.parse(args.getString("survey")));
        question = survey.getQuestions().findById(args.getString("question_id"));
        // Zero-based place of the page in the pager, used only for the "N of M" label.
        position = args.getInt("position");
        resultStore = new SurveyResultRepository(getActivity(), args.getString("feature_id"), level);
    }

    @Override
    public void loadSettings() {
        questionContainer = getView().findViewById(R.id.question_container);
        questionText = (TextView) getView().findViewById(R.id.question);
        questionNumber = (TextView) getView().findViewById(R.id.question_number);
        options = (ListView) getView().findViewById(R.id.options);
        answerEdit = (EditText) getView().findViewById(R.id.answer_edit);
    }

    @Override
    public void setupViews() {
    }

    // Shows the stored answer; a survey that can no longer be answered is shown read-only.
    private void bindQuestion() {
        // Position is zero-based, so the third page of a 5-question survey shows "3 of 5".
        questionNumber.setText((position + 1) + " of " + survey.getQuestionCount());
        questionText.setText(question.getQuestion());
        // The stored result is read on each bind, so the page shows answers saved earlier by this
        // or another page.
        Survey2 result = resultStore.getSurvey(survey.getIdentity());
        PollQuestion answer = result.getAnswer(question.getId());
        if (question.isOpenText()) {
            options.setVisibility(View.GONE);
            answerEdit.setText(answer.getAnswerText());
        } else {
            answerEdit.setVisibility(View.GONE);
            List<String> texts = new ArrayList<>();
            for (QuestionOption option : question.getOptions()) {
                texts.add(option.getOption());
            }
            // Row layout and choice mode must agree: multiple-choice questions get checkbox rows
            // with CHOICE_MODE_MULTIPLE, and the others get radio rows with CHOICE_MODE_SINGLE,
            // which keeps at most one row checked.
            int rowLayout = question.isMultipleChoice() ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
            options.setChoiceMode(question.isMultipleChoice() ? AbsListView.CHOICE_MODE_MULTIPLE : AbsListView.CHOICE_MODE_SINGLE);
            options.setAdapter(new ArrayAdapter<>(getActivity(), rowLayout, texts));
            // Rows follow question.getOptions() order, so row i is checked when the stored option
            // ids contain the id of option i; with [b] stored and options [a, b, c], only row 1 is
            // checked.
            for (int i = 0; i < question.getOptions().size(); i++) {
                options.setItemChecked(i, answer.getOptions().contains(question.getOptions().get(i).getId()));
            }
        }
        // Both inputs are disabled when survey.canAnswer(result) is true; saveAnswer stops on the
        // same test, so such a page never writes over the stored answer.
        if (survey.canAnswer(result)) {
            options.setEnabled(false);
            answerEdit.setEnabled(false);
        }
    }

    /**
     * Replaces this question's entry in the stored answers with the picked option ids and the
     * typed text. Nothing is stored for a guest, before the page is shown, or once the survey can
     * no longer be answered.
     */
    public void saveAnswer() {
        // Returns before the fragment is attached or before loadSettings has found the views, when
        // options and answerEdit would still be null.
        if (!isAttached() || questionText == null) {
            return;
        }
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // The store is read again inside the callback, so the test and the update both use
                // the latest saved answers.
                Survey2 result = resultStore.getSurvey(survey.getIdentity());
                if (survey.canAnswer(result)) {
                    return;
                }
                JSONArray picked = new JSONArray();
                if (!question.isOpenText()) {
                    // getCheckedItemPositions serves both choice modes; the loop turns checked
                    // rows back into option ids in option order, so rows 0 and 2 over options [a,
                    // b, c] give ["a", "c"].
                    SparseBooleanArray checked = options.getCheckedItemPositions();
                    for (int i = 0; i < question.getOptions().size(); i++) {
                        if (checked.get(i)) {
                            picked.put(question.getOptions().get(i).getId());
                        }
                    }
                }
                // Only this question's key is set in the answers object, so other questions'
                // answers are kept and saving the same page again replaces its entry.
                JSONObject answers = result.getAnswers();
                try {
                    // Option questions store an empty answer_text, and open-text questions store
                    // an empty options array.
                    answers.put(question.getId(), new JsonBuilder()
                            .put("answer_text", question.isOpenText() ? answerEdit.getText().toString() : "")
                            .put("options", picked)
                            .build());
                } catch (JSONException e) {
                    // A JSONException is rethrown unchecked before save runs, so nothing is
                    // written.
                    throw new RuntimeException(e);
                }
                // The Survey2 handed to save carries only survey_id and the merged answers; no
                // other field of the result read above is copied into it.
                resultStore.save(new Survey2(new JsonBuilder()
                        .put("survey_id", survey.getIdentity())
                        .put("survey_answers", answers)
                        .build()));
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
        theme.applyCardStyle(questionContainer, Arrays.asList(questionText, questionNumber, answerEdit));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.survey_question;
    }

    @Override
    protected void loadContent() {
        // bindQuestion fills the views before animateIn runs.
        bindQuestion();
        animateIn();
    }
}
