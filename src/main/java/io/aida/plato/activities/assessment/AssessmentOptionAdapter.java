/*
 * Shows the options of one question in an assessment and records the user's choices. Each bind
 * reads the saved AssessmentResponse to decide whether an option is drawn checked. Multiple-choice
 * questions use poll bitmaps and single-answer questions use radio bitmaps. A correct badge
 * appears once a closed assessment allows correct answers to be shown. A click passes the login
 * gate, rewrites this question's entry in the stored answers, saves the whole response, posts the
 * assessment on the event bus and redraws every row.
 */
package io.aida.plato.activities.assessment;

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
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.model.Question;
import io.aida.plato.model.QuestionOption;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentOptionAdapter extends RecyclerView.Adapter<AssessmentOptionAdapter.OptionViewHolder> {
    private final LayoutInflater inflater;
    private final Bitmap radioCheckedBitmap;
    private final Bitmap radioUncheckedBitmap;
    private final Bitmap pollCheckedBitmap;
    private final AssessmentRepository answerService;
    private final ThemeHelper themeHelper;
    private String featureId;
    private Context context;
    private Level session;
    private Assessment assessment;
    private Question question;

    public AssessmentOptionAdapter(Context context, Level session, String featureId, Assessment assessment, Question question) {
        this.featureId = featureId;
        this.assessment = assessment;
        this.session = session;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.question = question;
        this.themeHelper = new ThemeHelper(context, session);

        this.answerService = new AssessmentRepository(context, featureId, session);

        // All four status bitmaps are tinted with the theme's foreground colour once, here, and
        // then reused by every bind.
        this.pollCheckedBitmap = ImageUtils.tintedBitmap(context, R.drawable.poll_checked, themeHelper.getForegroundColor());
        this.pollUncheckedBitmap = ImageUtils.tintedBitmap(context, R.drawable.poll_unchecked, themeHelper.getForegroundColor());
        this.radioCheckedBitmap = ImageUtils.tintedBitmap(context, R.drawable.checked_radio, themeHelper.getForegroundColor());
        this.radioUncheckedBitmap = ImageUtils.tintedBitmap(context, R.drawable.unchecked_radio, themeHelper.getForegroundColor());
    }

    /**
     * Assigned in the constructor with the other three bitmaps; Java allows a final field to be
     * declared below the constructor that sets it.
     */
    final private Bitmap pollUncheckedBitmap;

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        bindOption(holder, position);
    }

    public OptionViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new OptionViewHolder(inflater.inflate(R.layout.assessment_option_card, parent, false));
    }

    public void bindOption(OptionViewHolder holder, int position) {
        QuestionOption option = question.getOptions().get(position);
        // Holders are recycled, so the badge is hidden first; the check at the end of this method
        // turns it back on only when it applies.
        holder.correctBadge.setVisibility(View.GONE);
        // Only the first row lacks a divider. Each divider separates its option from the one above
        // it.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.title.setText(option.getOption());
        // The click listener is attached once, in the holder constructor, so it reads this field
        // to act on whichever option is currently bound.
        holder.option = option;
        // A status image is set only for these two question types.
        if (question.isMultipleChoice()) {
            holder.status.setImageBitmap(pollUncheckedBitmap);

            // isSelected loads the stored response on each call, so every bound row reads storage
            // once.
            if (isSelected(option)) {
                holder.status.setImageBitmap(pollCheckedBitmap);
            } else {
                holder.status.setImageBitmap(pollUncheckedBitmap);
            }
        } else if (question.isSingleAnswer()) {
            holder.status.setImageBitmap(radioUncheckedBitmap);
            if (isSelected(option)) {
                holder.status.setImageBitmap(radioCheckedBitmap);
            } else {
                holder.status.setImageBitmap(radioUncheckedBitmap);
            }
        }

        // The badge needs all three conditions: the assessment is closed, it shows correct
        // answers, and this option is marked correct.
        if (assessment.isClosed() && assessment.getShowCorrectAnswers() && option.isCorrect()) {
            holder.correctBadge.setVisibility(View.VISIBLE);
        }

    }

    // An option is selected when the stored answer for this question lists its id
    private boolean isSelected(QuestionOption option) {
        // When logged out, or when no response is stored, nothing is drawn as selected. A match
        // means the option id appears in the stored options for this question's id.
        if (LoginGate.isLoggedIn(context)) {
            AssessmentResponse answers = loadAnswers();
            if (answers != null) {
                for (String selectedOption : answers.getQuestion(question.getId()).getOptions()) {
                    if (option.getId().equals(selectedOption)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Builds a separate repository on each call, with the same context, feature id and level as
     * the answerService field.
     */
    private AssessmentResponse loadAnswers() {
        AssessmentRepository answerService = new AssessmentRepository(context, featureId, session);
        return answerService.getAssessment(assessment.getIdentity());
    }

    @Override
    public int getItemCount() {
        return question.getOptions().size();
    }

    public class OptionViewHolder extends BaseViewHolder {
        private final View divider;
        public final ImageView status;
        private final RelativeLayout card;
        public final TextView title;
        private final RelativeLayout correctBadge;
        private final TextView correctLabel;

        public QuestionOption option;

        public OptionViewHolder(View inflate) {
            super(inflate);
            title = (TextView) inflate.findViewById(R.id.title);
            status = (ImageView) inflate.findViewById(R.id.status);
            divider = inflate.findViewById(R.id.divider);
            card = (RelativeLayout) inflate.findViewById(R.id.card);
            correctBadge = (RelativeLayout) inflate.findViewById(R.id.correct_answer_badge);
            correctLabel = (TextView) inflate.findViewById(R.id.correct_answer_label);
            inflate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The answer change runs inside the login gate's callback, so it only happens
                    // once the gate calls it.
                    LoginGate.requireLogin(context, session, new ActionCallback() {
                        @Override
                        public void run() {
                            AssessmentResponse responses = loadAnswers();
                            // Edits are accepted only while the assessment is open and the stored
                            // response is not complete. Otherwise the click changes nothing and
                            // nothing is saved or posted.
                            if (!assessment.isClosed() && !responses.getComplete()) {
                                JSONObject answers = responses.getAnswers();
                                // A single-answer question has its whole entry replaced, with an
                                // empty answer_text and a one-element options array. For example,
                                // picking B after A stores options [B].
                                if (question.isSingleAnswer()) {
                                    try {
                                        JSONObject answerJson = new JsonBuilder()
                                                .put("answer_text", "")
                                                .put("options", new JsonArrayBuilder().add(option.getId()).build())
                                                .build();
                                        answers.put(question.getId(), answerJson);
                                    } catch (JSONException e) {
                                        // A JSONException here is rethrown unchecked. The
                                        // multiple-choice branch below only prints it.
                                        throw new RuntimeException(e);
                                    }
                                } else if (question.isMultipleChoice()) {

                                    // Toggle this option within the stored selection
                                    List<String> existingAnswers = responses.getQuestion(question.getId()).getOptions();

                                    JsonArrayBuilder selectedOptions = new JsonArrayBuilder();
                                    boolean exists = false;
                                    for (String optionId: existingAnswers) {
                                        if (optionId.equals(option.getId())) {
                                            exists = true;
                                        } else {
                                            selectedOptions.add(optionId);
                                        }
                                    }
                                    if (!exists) {
                                        selectedOptions.add(option.getId());
                                    }
                                    JSONArray options = selectedOptions.build();
                                    // If the toggle empties the selection, the question's key is
                                    // removed instead of storing an empty options array.
                                    if (options.length() == 0) {
                                        answers.remove(question.getId());
                                    } else {
                                        JSONObject answerToQuestion = new JsonBuilder()
                                                .put("answer_text", "")
                                                .put("options", options)
                                                .build();
                                        try {
                                            answers.put(question.getId(), answerToQuestion);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // The saved response is rebuilt from the assessment id and the
                                // full answers object, so the other questions' answers are saved
                                // again unchanged.
                                JSONObject assessmentAnswer = new JsonBuilder()
                                        .put("assessment_id", assessment.getIdentity())
                                        .put("assessment_answers", answers)
                                        .build();
                                answerService.save(new AssessmentResponse(assessmentAnswer));

                                // The assessment's string form is posted with type "Assessment".
                                // AssessmentsFragment parses it back into an Assessment and
                                // updates its list row.
                                EventBus.getDefault().post(new PostEvent(assessment.toString(), "Assessment"));
                                // Every row is redrawn, not only the clicked one. With a single
                                // answer, the previously checked option must be drawn unchecked
                                // too.
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            applyTheme();
        }

        /**
         * Called once from the constructor. The divider takes the foreground colour at 10% alpha,
         * and the correct badge uses the accent colours.
         */
        public void applyTheme() {
            status.setAlpha(1.0f);
            themeHelper.styleCard(card, Arrays.asList(title));
            divider.setBackgroundColor(themeHelper.getForegroundColor());
            divider.setAlpha(0.1f);
            correctBadge.setBackgroundColor(themeHelper.getAccentColor());
            correctLabel.setTextColor(themeHelper.getAccentTextColor());
        }
    }
}
