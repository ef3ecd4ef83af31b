/*
 * Lists a survey's questions in a RecyclerView and marks each row answered or pending from the
 * stored result. Tapping a row opens SurveyModalActivity for that question. The stored answers are
 * read in the constructor and again on each loadAnswers call, which SurveyQuestionsFragment makes
 * when a matching survey event arrives.
 */
package io.aida.plato.activities.surveys.questionslist;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.surveys.SurveyModalActivity;
import io.aida.plato.model.Poll2;
import io.aida.plato.model.Question;
import io.aida.plato.model.Survey2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.util.IntentBuilder;

import java.util.Arrays;

public class SurveyQuestionsAdapter extends RecyclerView.Adapter<SurveyQuestionsAdapter.ViewHolder> {

    private final Poll2 survey;
    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    private final SurveyResultRepository surveyStorage;
    private Level level;
    /**
     * Holds the stored result as last read. Row labels change only after loadAnswers is called and
     * the adapter is notified.
     */
    private Survey2 answers;
    private Context context;
    private String featureId;

    public SurveyQuestionsAdapter(Context context, Poll2 survey, Level level, String featureId) {
        this.survey = survey;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        this.styler = new ThemeHelper(context, level);
        // loadAnswers needs surveyStorage, so the repository must be created first.
        this.surveyStorage = new SurveyResultRepository(context, featureId, level);
        loadAnswers();
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.survey_questions_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void loadAnswers() {
         this.answers = this.surveyStorage.getSurvey(this.survey.getIdentity());
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // Finds the question by position in the survey and its answer by question id. hasAnswer
        // picks the "answered" or "pending" label.
        Question surveyQuestion = this.survey.getQuestions().get(position);

        String question = surveyQuestion.getQuestion();

        holder.surveyQuestion = surveyQuestion;
        holder.question.setText(question);
        if (this.answers.getAnswer(surveyQuestion.getId()).hasAnswer()) {
            holder.status.setText("answered");
        } else {
            holder.status.setText("pending");
        }
    }

    public int getItemCount() {
        return this.survey.getQuestionCount();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.question)
        public TextView question;

        @BindView(R.id.status)
        public TextView status;

        @BindView(R.id.survey_image)
        public ImageView image;

        Question surveyQuestion;

        View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(ViewHolder.this, itemView);
            rootView = itemView;
            // Reads surveyQuestion when clicked rather than when built, so a recycled holder opens
            // the question it was last bound to. The extras carry the survey identity as item_id
            // and the question id.
            rootView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Intent intent = new Intent(context, SurveyModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("feature_id", featureId)
                            .put("item_id", survey.getIdentity())
                            .put("question_id", surveyQuestion.getId())
                            .build();
                    context.startActivity(intent);
                }
            });
            bindStyles();
        }

        /**
         * Styles the card and its two text views once, when the holder is created, not on each
         * bind.
         */
        public void bindStyles() {
            styler.applyCardStyle(itemView, Arrays.asList(question, status));
        }
    }
}
