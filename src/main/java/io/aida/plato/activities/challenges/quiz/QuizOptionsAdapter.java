/*
 * Lists the options of one quiz question as tappable rows, drawing a checkbox for multiple-choice
 * questions and a radio icon for single-answer ones. The adapter keeps no selection state of its
 * own. Each bind and each tap reads the task's stored submission from ChallengeAnswerRepository. A
 * tap writes an updated submission back, posts a PostEvent and calls notifyDataSetChanged, so
 * every row redraws from stored data. Taps go through LoginGate.requireLogin and make no change
 * once the submission is marked complete. The four icon bitmaps are tinted once, in the
 * constructor, with the card text colour.
 */
package io.aida.plato.activities.challenges.quiz;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Challenge;
import io.aida.plato.model.Question;
import io.aida.plato.model.QuestionOption;
import io.aida.plato.model.Submission;
import io.aida.plato.model.Task;
import io.aida.plato.repository2.ChallengeAnswerRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizOptionsAdapter extends RecyclerView.Adapter {
    private final LayoutInflater inflater;
    private final ThemeHelper theme;
    /**
     * Used for saving in the tap handler; reads in currentAnswers go through a newly created
     * repository with the same feature, challenge and level.
     */
    private final ChallengeAnswerRepository answerSubmitter;
    private Level hostActivity;
    private Context context;
    private final Bitmap checkedCheckbox;
    private final Bitmap uncheckedCheckbox;
    private final Bitmap checkedRadio;
    private final Bitmap uncheckedRadio;
    private Question question;
    private Task challengeTask;
    private Challenge challenge;
    private String featureId;

    public QuizOptionsAdapter(Context context, Level hostActivity, String featureId, Challenge challenge, Task challengeTask, Question question) {
        this.featureId = featureId;
        this.challenge = challenge;
        this.challengeTask = challengeTask;
        this.challenge = challenge;
        this.hostActivity = hostActivity;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.question = question;
        this.theme = new ThemeHelper(context, hostActivity);
        this.answerSubmitter = new ChallengeAnswerRepository(context, featureId, challenge.getIdentity(), hostActivity);
        // Tinting happens once here, so binding a row reuses these bitmaps instead of tinting
        // again.
        this.checkedCheckbox = ImageUtils.getTintedBitmap(context, R.drawable.poll_checked, theme.getCardTextColor());
        this.uncheckedCheckbox = ImageUtils.getTintedBitmap(context, R.drawable.poll_unchecked, theme.getCardTextColor());
        this.checkedRadio = ImageUtils.getTintedBitmap(context, R.drawable.checked_radio, theme.getCardTextColor());
        this.uncheckedRadio = ImageUtils.getTintedBitmap(context, R.drawable.unchecked_radio, theme.getCardTextColor());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createOptionHolder(parent, type);
    }

    public QuizOptionsAdapter.OptionViewHolder createOptionHolder(ViewGroup parent, int type) {
        return new QuizOptionsAdapter.OptionViewHolder(inflater.inflate(R.layout.challenge_task_quiz_option_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((QuizOptionsAdapter.OptionViewHolder) holder, position);
    }

    public void bindViewHolder(QuizOptionsAdapter.OptionViewHolder holder, int position) {
        final QuestionOption option = this.question.getOptions().get(position);
        // The first row has no divider, so dividers appear only between rows: with 3 options, rows
        // 1 and 2 show one.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        holder.titleText.setText(option.getOption());
        // The holder remembers which option it currently shows; its click listener reads this
        // field at tap time.
        holder.option = option;
        // The unchecked image is set first and then replaced according to the stored selection;
        // the checkbox pair is used for multiple choice and the radio pair for single answer.
        if (question.isMultipleChoice()) {
            holder.statusIcon.setImageBitmap(uncheckedCheckbox);
            if (isOptionSelected(option)) {
                holder.statusIcon.setImageBitmap(checkedCheckbox);
            } else {
                holder.statusIcon.setImageBitmap(uncheckedCheckbox);
            }
        } else if (question.isSingleAnswer()) {
            holder.statusIcon.setImageBitmap(uncheckedRadio);
            if (isOptionSelected(option)) {
                holder.statusIcon.setImageBitmap(checkedRadio);
            } else {
                holder.statusIcon.setImageBitmap(uncheckedRadio);
            }
        }

    }

    /**
     * True only when the user is logged in and the stored answer for this question lists the
     * option's id. With stored options ["a","c"], option "c" gives true and "b" gives false.
     * Logged-out users see every option unchecked.
     */
    private boolean isOptionSelected(QuestionOption _option) {
        boolean isSelected = false;
        if (LoginGate.isLoggedIn(context)) {
            Submission challengeAnswer = currentAnswers();
            if (challengeAnswer != null) {
                List<String> answerOptions = challengeAnswer.getAnswer(this.question.getId()).getOptions();

                for (String answerOptionId : answerOptions) {
                    if (_option.getId().equals(answerOptionId)) {
                        isSelected = true;
                        break;
                    }
                }
            }
        }
        return isSelected;
    }

    /**
     * Builds a repository on each call and reads the task's submission through getOrCreateAnswer;
     * isOptionSelected calls this once per bound row.
     */
    private Submission currentAnswers() {
        ChallengeAnswerRepository answerSubmitter = new ChallengeAnswerRepository(context, featureId, challenge.getIdentity(), hostActivity);
        Submission challengeAnswer = answerSubmitter.getOrCreateAnswer(challengeTask.getId());
        return challengeAnswer;
    }

    @Override
    public int getItemCount() {
        // The row count is the number of options, and bindViewHolder indexes the same option list
        // by position.
        return this.question.getOptions().size();
    }

    public class OptionViewHolder extends BaseViewHolder {
        public final ImageView statusIcon;
        private final RelativeLayout card;
        private final View divider;
        public final TextView titleText;
        public QuestionOption option;

        public OptionViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.title);

            statusIcon = (ImageView) view.findViewById(R.id.status);
            divider = view.findViewById(R.id.divider);
            card = (RelativeLayout) view.findViewById(R.id.card);

            // The listener is attached once per holder and uses the holder's option field, which
            // bindViewHolder updates on reuse, so a recycled row acts on the option it currently
            // shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginGate.requireLogin(context, hostActivity, new ActionCallback() {
                            public void run() {
                                Submission challengeAnswer = currentAnswers();
                                // Once the submission is complete, taps leave the stored answers
                                // untouched.
                                if (!challengeAnswer.isComplete()) {
                                    // Edits below are made to this object, which is then placed
                                    // into the new submission that gets saved.
                                    JSONObject answers = challengeAnswer.getAssessmentAnswers();
                                    // Single answer: the question's entry is replaced by just the
                                    // tapped option. Tapping another option moves the selection,
                                    // and tapping the selected one keeps it.
                                    if (question.isSingleAnswer()) {
                                        JSONObject answerJSON;
                                        try {
                                            answerJSON = new JsonBuilder()
                                                    .put("answer_text", "")
                                                    .put("options", new JsonArrayBuilder()
                                                            .add(option.getId()).build())
                                                    .build();
                                            answers.put(question.getId(), answerJSON);
                                        } catch (JSONException e) {
                                            // A failure here is rethrown unchecked, unlike in the
                                            // multi-select branch, where the exception is only
                                            // printed.
                                            throw new RuntimeException(e);
                                        }
                                    } else if (question.isMultipleChoice()) {
                                        // Multiple choice toggles the tapped option: the list is
                                        // rebuilt without it, and it is appended only if it was
                                        // absent. With ["a","b"], tapping "b" gives ["a"] and
                                        // tapping "c" gives ["a","b","c"].
                                        List<String> answerOptions = challengeAnswer.getAnswer(question.getId()).getOptions();
                                        JsonArrayBuilder arrayBuilder = new JsonArrayBuilder();
                                        boolean selected = false;
                                        for (String answerOption : answerOptions) {
                                            if (answerOption.equals(option.getId())) {
                                                selected = true;
                                            } else {
                                                arrayBuilder.add(answerOption);
                                            }
                                        }

                                        if (!selected) {
                                            arrayBuilder.add(option.getId());
                                        }
                                        JSONArray questionOptions = arrayBuilder.build();
                                        // When the last selected option is tapped off, the
                                        // question's entry is removed rather than stored with an
                                        // empty list: ["a"] plus a tap on "a" removes the entry.
                                        if (questionOptions.length() == 0) {
                                            answers.remove(question.getId());
                                        } else {
                                            JSONObject answerJSON = new JsonBuilder()
                                                    .put("answer_text", "")
                                                    .put("options", questionOptions)
                                                    .build();

                                            try {
                                                answers.put(question.getId(), answerJSON);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    // This record carries only the task id and the answers, with
                                    // no is_complete flag, so it stays editable until the quiz
                                    // fragment's final submit.
                                    JSONObject answerDataJSON = new JsonBuilder()
                                            .put("challenge_task_id", challengeTask.getId())
                                            .put("assessment_answers", answers)
                                            .build();
                                    answerSubmitter.save(new Submission(answerDataJSON));

                                    EventBus.getDefault().post(new PostEvent(challengeTask.toString(), "ChallengeTask"));
                                    // All rows are redrawn, because in single-answer mode the
                                    // previously selected row must also lose its checked icon.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    );
                }
            });
            applyStyle();
        }

        /**
         * Called from the constructor; the divider uses the card text colour at 10% opacity so it
         * reads as a faint line on any card colour.
         */
        public void applyStyle() {
            statusIcon.setAlpha(1f);
            theme.styleCard(card, Arrays.asList(new TextView[]{titleText}));
            divider.setBackgroundColor(theme.getCardTextColor());
            divider.setAlpha(0.1f);
        }
    }
}
