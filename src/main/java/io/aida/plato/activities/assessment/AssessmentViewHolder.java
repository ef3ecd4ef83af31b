/*
 * RecyclerView row for one assessment in a list. It shows the title, a relative time, and, for
 * logged-in users, a status and a score taken from the local answer store. Views and the click
 * listener are set up once in the constructor. bind then swaps in the row's assessment, which the
 * listener reads at tap time, so a recycled row opens whatever it was last bound to. Tapping goes
 * through the login gate and opens the assessment modally, unless it is closed and not viewable
 * after closing.
 */
package io.aida.plato.activities.assessment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.fragments.ItemFragmentFactory;
import io.aida.plato.model.Assessment;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.repository2.AssessmentRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;
import org.ocpsoft.prettytime.PrettyTime;

public class AssessmentViewHolder extends BaseViewHolder {

    private final TextView statusView;
    public final TextView titleView;
    private final TextView scoreView;
    private final Context context;
    public final TextView headingView;
    private final LinearLayout container;
    private final ImageView assessmentImage;
    /**
     * Set by bind. The click listener reads it when tapped, not when the listener is created.
     */
    public Assessment assessment;
    private final TextView timeView;
    private final PrettyTime prettyTime;
    private final io.aida.plato.repository2.AssessmentRepository answerStore;
    private StringResolver strings;
    private ThemeHelper styler;

    public AssessmentViewHolder(View itemView, final Context viewContext, final Level level, final String featureId, AssessmentRepository answerStore, ThemeHelper styler, StringResolver strings) {
        super(itemView);
        this.container = (LinearLayout) itemView.findViewById(R.id.container);
        this.assessmentImage = (ImageView) itemView.findViewById(R.id.assessment_image);
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.headingView = (TextView) itemView.findViewById(R.id.heading);
        this.statusView = (TextView) itemView.findViewById(R.id.status);
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.scoreView = (TextView) itemView.findViewById(R.id.score);

        this.context = viewContext;
        this.answerStore = answerStore;

        // Formats each item's time relative to now, in the app's locale.
        this.prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(viewContext));
        this.styler = styler;

        this.strings = strings;


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginGate.requireLogin(viewContext, level, new ActionCallback() {
                    @Override
                    public void run() {
                        // An open assessment always opens. A closed one opens only if it may be
                        // viewed after closing, and otherwise the tap does nothing.
                        if (!assessment.isClosed() || assessment.getCanViewAfterClosed()) {
                            Intent intent = ItemFragmentFactory.createForcedModalIntent(viewContext, level, featureId, assessment.getIdentity(), "Assessments");
                            viewContext.startActivity(intent);
                        }

                    }
                });

            }
        });

        this.applyStyle();
    }

    public void applyStyle() {
        styler.applyCardStyle(container, Arrays.asList(
                titleView, timeView, statusView, scoreView, headingView
        ));
        assessmentImage.setImageBitmap(
                ImageUtils.tintedBitmap(context, R.drawable.quiz, styler.getCardTextColor())
        );
        headingView.setBackgroundColor(styler.getBackgroundColor());
    }

    /**
     * Heading, status and score are hidden first, so a recycled row never shows the previous
     * item's values. Call setHeading after bind to show a heading.
     */
    public void bind(final Assessment item) {
        this.assessment = item;
        headingView.setVisibility(View.GONE);
        titleView.setText(item.getTitle());
        timeView.setText(
                prettyTime.format(item.getTime())
        );
        statusView.setVisibility(View.GONE);
        scoreView.setVisibility(View.GONE);

        // Status and score are filled in only on the logged-in path of this gate, from the locally
        // stored response.
        LoginGate.requireLogin(context, new ActionCallback() {
            @Override
            public void run() {
                AssessmentResponse response = answerStore.getAssessment(item.getIdentity());
                JSONObject answers = response.getAnswers();
                statusView.setVisibility(View.VISIBLE);
                // Precedence is completed, then closed, then in progress. A closed and completed
                // assessment shows "completed". "In progress" needs at least one saved answer, and
                // an open assessment with none hides the status.
                if (response.getComplete()) {
                    statusView.setText(strings.getString("assessments.labels.completed"));
                } else if (item.isClosed()) {
                    statusView.setText(strings.getString("assessments.labels.closed"));
                } else if (answers.length() != 0 && !item.isClosed() && !response.getComplete()) {
                    statusView.setText(strings.getString("assessments.labels.in_progress"));
                } else {
                    statusView.setVisibility(View.GONE);
                }
                if (item.isClosed()) {
                    scoreView.setVisibility(View.VISIBLE);
                    // Shown for every closed assessment. For example, 3 correct out of 5 questions
                    // reads as the score label followed by "3/5".
                    scoreView.setText(strings.getString("assessments.labels.score") + " " + item.calculateScore(response) + "/" + item.getQuestionCount());
                }
            }
        });

        if (item.isClosed()) {
            // Closed rows are drawn at 0.8 opacity.
            this.container.setAlpha((float) 0.8);
        }
    }

    public void hideTime() {
        // INVISIBLE keeps the time's layout space, so the row's height does not change.
        timeView.setVisibility(View.INVISIBLE);
    }

    public void setHeading(String heading) {
        headingView.setVisibility(View.VISIBLE);
        headingView.setText(heading);
    }
}
