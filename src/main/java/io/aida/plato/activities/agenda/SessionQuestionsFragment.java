/*
 * Shows the questions posted for one session and lets a logged-in user post a new one. Questions
 * are read through a SessionQuestionRepository bound to the session identity. loadContent shows
 * the stored list, onReady syncs and reloads only when the synced list differs, and posting a
 * question reloads on success. Each reload replaces the questions field and builds a new
 * CardsAdapter over it. setupViews, refresh and loadQuestions use the views found in loadSettings,
 * so it must run before them.
 */
package io.aida.plato.activities.agenda;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.model.Session2;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SessionQuestionRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class SessionQuestionsFragment extends StarterFragment {

    protected StringResolver localizer;
    private ProgressWheel progressWheel;
    private EditText questionEdit;
    private View questionContainer;
    private Session2 session;
    private SessionQuestionRepository questionRepository;
    private RecyclerView questionList;
    private CardsAdapter questionAdapter;
    /**
     * Starts empty so the equality check in onReady has a list to compare against before the first
     * load.
     */
    private QuestionPostList questions = new QuestionPostList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String featureId = bundle.getString("feature_id");
        this.session = new Session2(JsonUtils.parseObject(bundle.getString("session")));
        // The repository is bound to this session's identity, so every load, sync and
        // createQuestion applies to this session only.
        this.questionRepository = new SessionQuestionRepository(getActivity(), featureId, session.getIdentity(), this.level);
        this.localizer = new StringResolver(getActivity(), this.level);
    }

    @Override
    public void onReady() {
        this.questionRepository.sync(new Callback<QuestionPostList>() {
            @Override
            public void onResult(boolean success, QuestionPostList result) {
                // For example, a sync that fails, or one that returns the same questions already
                // shown, leaves the list untouched; only a differing list triggers a full reload.
                if (!success || !isAttached() || questions.equals(result)) {
                    return;
                }
                loadQuestions();
            }
        });
    }

    private void loadQuestions() {
        this.questionRepository.load(new SafeCallback<QuestionPostList>(this) {
            @Override
            public void onResult(boolean success, QuestionPostList items) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                // A new adapter is built over the new list rather than updating the old one, and
                // the list then animates in.
                questions = items;
                questionAdapter = new CardsAdapter(getActivity(), level, questions);
                questionList.setLayoutManager(mLayoutManager);
                questionList.setHasFixedSize(true);
                questionList.setAdapter(createAdapter(questionAdapter));
                animateIn();
            }
        });
    }

    @Override
    public void loadSettings() {
        questionEdit = (EditText) getView().findViewById(R.id.question_edit);
        questionList = (RecyclerView) getView().findViewById(R.id.list);
        progressWheel = (ProgressWheel) getView().findViewById(R.id.posting_progress);
        questionContainer = getView().findViewById(R.id.question_edit_container);
    }

    @Override
    public void setupViews() {
        // The progress wheel stays hidden until a question is being posted.
        progressWheel.setVisibility(View.GONE);
        LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                questionEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            String message = questionEdit.getText().toString();
                            // Blank input is refused with a toast, and returning true consumes the
                            // Done action so the keyboard stays open.
                            if (StringUtils.isBlank(message)) {
                                Toaster.show(getActivity(), localizer.getString("session.message.question_validation"));
                                return true;
                            } else {
                                // The wheel spins for as long as the createQuestion request runs
                                // and is hidden again in its callback, whatever the outcome.
                                progressWheel.setVisibility(View.VISIBLE);
                                progressWheel.spin();
                                questionRepository.createQuestion(message, new Callback<QuestionPostList>() {
                                    @Override
                                    public void onResult(boolean success, QuestionPostList result) {
                                        // A callback that arrives after detach returns before
                                        // touching any view.
                                        if (!isAttached()) {
                                            return;
                                        }
                                        progressWheel.setVisibility(View.GONE);
                                        if (success && isAttached()) {
                                            // On success the input is cleared and the list is
                                            // reloaded; on failure the typed text stays, so the
                                            // user can try again.
                                            questionEdit.setText("");
                                            loadQuestions();
                                            Snackbar.make(getView(), localizer.getString("session.message.question_posted"), Snackbar.LENGTH_LONG).show();
                                        } else {
                                            Snackbar.make(getView(), localizer.getString("session.message.question_error"), Snackbar.LENGTH_LONG).show();
                                        }
                                    }
                                });
                            }
                        }
                        return false;
                    }
                });
            }
        }, new ActionCallback() {

            @Override
            public void run() {
                // Logged-out users get a disabled input, with a login prompt as its hint.
                questionEdit.setEnabled(false);
                questionEdit.setHint(localizer.getString("session.message.login_to_post_question"));
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyBackground(questionContainer);
        theme.applyTextStyle(Arrays.asList(new TextView[]{questionEdit}));
        // The progress bar takes the theme's primary color, so it matches the rest of the themed
        // container.
        progressWheel.setBarColor(theme.getPrimaryColor());
        questionEdit.setHint(localizer.getString("session.labels.q_and_a_hint"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.session_questions;
    }

    @Override
    protected void loadContent() {
        loadQuestions();
    }
}
