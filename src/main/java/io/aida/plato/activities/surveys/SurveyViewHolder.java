/*
 * Binds one survey to a recycled list row and opens that survey in a modal screen when the row is
 * tapped. The constructor finds the row's views, sets the click handler once and applies the
 * theme. bind fills the title and the relative time and, only for a logged-in user, a status read
 * from the local result store. bind hides the heading again, so setHeading must follow bind; bind
 * never touches the time view's visibility.
 */
package io.aida.plato.activities.surveys;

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
import io.aida.plato.model.Poll2;
import io.aida.plato.model.Survey2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SurveyResultRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.LoginGate;

import java.util.Arrays;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * List row for one survey: shows title, relative time and, for logged-in users, its status;
 * tapping opens the survey.
 */
public class SurveyViewHolder extends BaseViewHolder {

    private final LinearLayout container;
    private final ImageView surveyImage;
    private final TextView timeView;
    private final TextView headingView;
    private final TextView statusView;
    private final TextView titleView;
    private final Context context;
    private final SurveyResultRepository resultStore;
    private final ThemeHelper styler;
    private final StringResolver strings;
    private final PrettyTime prettyTime;
    /**
     * Set by bind; the click handler reads it at tap time, so a recycled row opens the survey it
     * currently shows.
     */
    public Poll2 survey;

    public SurveyViewHolder(View itemView, final Context viewContext, final Level level, final String featureId, SurveyResultRepository resultStore, ThemeHelper styler, StringResolver strings) {
        super(itemView);
        this.container = (LinearLayout) itemView.findViewById(R.id.container);
        this.surveyImage = (ImageView) itemView.findViewById(R.id.survey_image);
        this.timeView = (TextView) itemView.findViewById(R.id.time);
        this.headingView = (TextView) itemView.findViewById(R.id.heading);
        this.statusView = (TextView) itemView.findViewById(R.id.status);
        this.titleView = (TextView) itemView.findViewById(R.id.title);
        this.context = viewContext;
        this.resultStore = resultStore;
        this.styler = styler;
        this.strings = strings;
        // One PrettyTime per row, set to the app's locale, formats times as relative phrases in
        // that language.
        this.prettyTime = new PrettyTime().setLocale(AppConstants.getLocale(viewContext));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening needs a logged-in user; survey is read when the callback runs, not when
                // the listener was made.
                LoginGate.requireLogin(viewContext, level, new ActionCallback() {
                    @Override
                    public void run() {
                        Intent intent = ItemFragmentFactory.createForcedModalIntent(viewContext, level, featureId, survey.getIdentity(), "Surveys");
                        viewContext.startActivity(intent);
                    }
                });
            }
        });

        applyStyle();
    }

    public void applyStyle() {
        styler.applyCardStyle(container, Arrays.asList(titleView, timeView, statusView, headingView));
        // The icon is a bitmap of the polls drawable tinted to the card text color, so it matches
        // the row's text.
        surveyImage.setImageBitmap(ImageUtils.tintedBitmap(context, R.drawable.polls, styler.getCardTextColor()));
        headingView.setBackgroundColor(styler.getBackgroundColor());
    }

    /**
     * Status and heading are hidden again on every bind, because rows are recycled.
     */
    public void bind(final Poll2 item) {
        this.survey = item;
        headingView.setVisibility(View.GONE);
        statusView.setVisibility(View.GONE);
        titleView.setText(item.getTitle());
        timeView.setText(prettyTime.format(item.getTime()));

        LoginGate.ifLoggedIn(context, new ActionCallback() {
            @Override
            public void run() {
                // The result is read from the local store on every bind.
                Survey2 result = resultStore.getSurvey(item.getIdentity());
                statusView.setVisibility(View.VISIBLE);
                // Completed, then closed, then in progress once some answer is stored.
                if (result.isComplete()) {
                    statusView.setText(strings.getString("surveys.labels.completed"));
                } else if (item.isClosed()) {
                    statusView.setText(strings.getString("surveys.labels.closed"));
                } else if (result.getAnswers().length() != 0) {
                    statusView.setText(strings.getString("surveys.labels.in_progress"));
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void hideTime() {
        // INVISIBLE rather than GONE keeps the time's space, so the row layout does not shift.
        timeView.setVisibility(View.INVISIBLE);
    }

    public void setHeading(String heading) {
        headingView.setVisibility(View.VISIBLE);
        headingView.setText(heading);
    }
}
