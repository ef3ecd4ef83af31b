/*
 * Shows the questions posted for one event and lets the user post a new one from a text field.
 * Questions come through EventQuestionRepository, built for the event's identity. onReady asks the
 * repository to sync and reloads only when the synced list differs from the one shown. A submitted
 * question shows a spinner until the repository's callback reports success or failure. Users the
 * login gate rejects get a disabled input.
 */
package io.aida.plato.activities.event_calendars;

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
import io.aida.plato.model.Session;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.EventQuestionRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EventQuestionsFragment extends StarterFragment {

	private Session event;
	private QuestionAdapter adapter;

	private RecyclerView list;
	private EditText questionEdit;
	protected StringResolver strings6;
	private EventQuestionRepository questionsManager;
	private ProgressWheel postingProgress;
	/**
	 * Starts empty so the equality check in onReady works before the first load. It is replaced by
	 * each loadQuestions result.
	 */
	private QuestionPostList questions = new QuestionPostList();
	private View questionContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getArguments();
		String feature_id = extras.getString("feature_id");
		event = new Session(JsonUtils.parse(extras.getString("event")));
		questionsManager = new EventQuestionRepository(getActivity(),
				feature_id, event.getIdentity(), level);
		strings6 = new StringResolver(getActivity(), level);

	}

	@Override
	public void onReady() {
		// The synced list is only compared, not shown: a difference triggers loadQuestions, which
		// reads the repository again. Offline results and results that arrive after detach are
		// ignored.
		questionsManager.sync(new Callback<QuestionPostList>() {
			@Override
			public void onResult(boolean isOnline, QuestionPostList result) {
				if (isOnline && isAttached()) {
					if (!questions.equals(result)) {
						loadQuestions();
					}
				}
			}
		});
	}

	@Override
	public void loadSettings() {
		questionEdit = (EditText) getView().findViewById(R.id.question_edit);
		list = (RecyclerView) getView().findViewById(R.id.list);
		postingProgress = (ProgressWheel) getView().findViewById(R.id.posting_progress);
		questionContainer = getView().findViewById(R.id.question_edit_container);
	}

	@Override
	public void setupViews() {
		postingProgress.setVisibility(View.GONE);
		// The first callback wires posting. The second just disables the question field.
		LoginGate.ifLoggedIn(getActivity(), new ActionCallback() {
			@Override
			public void run() {
				questionEdit
						.setOnEditorActionListener(new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView textView,
									int actionId, KeyEvent keyEvent) {
								// An empty question shows a validation toast and swallows Done. A
								// non-empty question returns false even while posting, so the
								// default Done handling still runs.
								boolean consumed = false;
								if (actionId == EditorInfo.IME_ACTION_DONE) {
									final String question = questionEdit.getText().toString();
									if (StringUtils.isEmpty(question)) {
										Toaster.show(getActivity(), strings6.getString("session.message.question_validation"));
										consumed = true;
									} else {
										postingProgress.setVisibility(View.VISIBLE);
										postingProgress.spin();
										questionsManager.submitQuestion(question,
												new Callback<QuestionPostList>() {
													@Override
													public void onResult(
															boolean isOnline,
															QuestionPostList result) {
														// The spinner is hidden before the attach check, so
														// it stops even if the view is going away.
														postingProgress.setVisibility(View.GONE);
														if (!isAttached() || getView() == null) {
															return;
														}
														if (isOnline) {
															// Only a successful post clears the field and
															// reloads, so a failed question stays in the field
															// to try again.
															questionEdit.setText("");
															loadQuestions();
															Snackbar.make(
																	getView(),
																	strings6.getString("session.message.question_posted"),
																	Snackbar.LENGTH_LONG)
																	.show();
														} else {
															Snackbar.make(
																	getView(),
																	strings6.getString("session.message.question_error"),
																	Snackbar.LENGTH_LONG)
																	.show();
														}
													}
												});
									}
								}
								return consumed;
							}
						});
			}
		}, new ActionCallback() {
			@Override
			public void run() {
				questionEdit.setEnabled(false);
			}
		});
	}

	@Override
	public void refresh() {
		theme.applyCardBackground(questionContainer);
		theme.applyCardBackgrounds(Arrays.asList((TextView)questionEdit));
		postingProgress.setBarColor(theme.getCardTextColor());
		questionEdit.setHint(strings6.getString("session.labels.q_and_a_hint"));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.event_questions;
	}

	@Override
	protected void loadContent() {
		loadQuestions();
	}

	private void loadQuestions() {
		// Each result builds a new adapter and layout manager over the returned list and replays
		// the entry animation. The callback is a SafeCallback tied to this fragment.
		questionsManager.load(new SafeCallback<QuestionPostList>(this) {
			@Override
			public void onResult(boolean online, QuestionPostList result) {
				LinearLayoutManager qLayoutManager = new LinearLayoutManager(getActivity());
				questions = result;
				adapter = new QuestionAdapter(getActivity(), level, questions);
				list.setLayoutManager(qLayoutManager);
				list.setHasFixedSize(true);
				list.setAdapter(createAdapter(adapter));
				animateIn();
			}
		});
	}
}
