/*
 * Shows one quiz: its title, its description and one card per question, each with a
 * QuizOptionAdapter for the options. loadContent looks the quiz up by itemId2 in the stored list.
 * If it is missing, retry(true) fetches it behind the loading overlay; otherwise the stored copy
 * is bound at once and retry(false) refreshes it quietly. retry redraws only when the fetched quiz
 * differs from the one shown. On failure it shows a toast and, for a visible retry, the retry
 * overlay.
 */
package io.aida.plato.activities.quiz;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.polls.QuizOptionAdapter;
import io.aida.plato.model.Quiz;
import io.aida.plato.model.QuizList;
import io.aida.plato.model.QuizQuestion;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.QuizRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

/**
 * Shows one quiz, found by item identity among the cached quizzes and refreshed from the server:
 * its title, description and every question with its options, which record the user's answers.
 */
public class QuizFragment extends LoadingFragment {

    private QuizRepository repository;
    /**
     * Null until loadContent finds the quiz or a fetch succeeds. Under the equals contract
     * fetched.equals(null) is false, so the first successful fetch always binds.
     */
    private Quiz quiz;
    private View container;
    private TextView title;
    private TextView description;
    private ViewGroup questions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new QuizRepository(getActivity(), featureId2, level);
    }

    @Override
    public void loadSettings() {
        container = getView().findViewById(R.id.container);
        title = (TextView) getView().findViewById(R.id.title);
        description = (TextView) getView().findViewById(R.id.description);
        questions = (ViewGroup) getView().findViewById(R.id.questions);
    }

    @Override
    public void setupViews() {
    }

    // One card per question, each with its own option list; rebuilt on every bind.
    private void bindQuiz() {
        title.setText(quiz.getTitle3());
        description.setText(quiz.getDescription());
        // Clearing first keeps a rebind from adding a second set of cards below the old ones.
        questions.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (QuizQuestion question : quiz.getQuestions()) {
            View card = inflater.inflate(R.layout.quiz_question, questions, false);
            TextView questionText = (TextView) card.findViewById(R.id.question);
            RecyclerView options = (RecyclerView) card.findViewById(R.id.options);
            questionText.setText(question.getQuestion());
            options.setLayoutManager(new LinearLayoutManager(getActivity()));
            // Each option list gets the whole quiz and its question, plus level and featureId2, so
            // its adapter sees both the quiz and the question.
            options.setAdapter(new QuizOptionAdapter(getActivity(), quiz, question, level, featureId2));
            // Each card is styled as it is inflated, because refresh only styles the outer
            // container.
            theme.applyCardStyle(card, Arrays.asList(questionText));
            questions.addView(card);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        theme.applyCardStyle(container, Arrays.asList(title, description));
    }

    @Override
    protected void retry(final boolean showLoading) {
        // Only a visible retry shows the loading overlay; a quiet refresh keeps the quiz shown.
        if (showLoading) {
            container.setVisibility(View.GONE);
            retryOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.VISIBLE);
            progressWheel2.spin();
        }
        repository.fetch(itemId2, new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                // When the fragment is detached neither branch runs, so a late callback touches no
                // views.
                if (success && isAttached()) {
                    Quiz fetched = new Quiz(JsonUtils.parse(json));
                    // Redrawn only when the fetched copy differs from the one shown.
                    if (!fetched.equals(quiz)) {
                        quiz = fetched;
                        bindQuiz();
                    }
                    // A quiet retry never hid the container, so only a visible retry swaps the
                    // overlays back.
                    if (showLoading) {
                        loadingOverlay.setVisibility(View.GONE);
                        container.setVisibility(View.VISIBLE);
                    }
                } else if (isAttached()) {
                    // The toast shows on every failure, including a quiet refresh of a stored
                    // quiz. The overlays change only for a visible retry.
                    Toaster.show(getActivity(), strings.getString("connection.message.error"));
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
        return R.layout.quiz;
    }

    /**
     * A quiz not cached yet is fetched behind the loading overlay; a cached one is drawn and
     * refreshed quietly.
     */
    @Override
    protected void loadContent() {
        repository.load(new SafeCallback<QuizList>(this) {
            @Override
            public void onResult(boolean success, QuizList quizzes) {
                quiz = quizzes.findById(itemId2);
                // A quiz missing from the stored list leaves the content hidden until the fetch
                // started by retry(true) returns.
                if (quiz == null) {
                    retry(true);
                } else {
                    bindQuiz();
                    retry(false);
                }
                // Runs in both branches, so the animation starts while a visible retry still shows
                // its loading overlay.
                animateIn();
            }
        });
    }
}
