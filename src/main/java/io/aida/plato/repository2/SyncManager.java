/*
 * Walks every enabled feature of the site, including nested ones through flatten(), and asks the
 * sync managers that fit its feature type to resend their dirty rows. Each manager starts its own
 * requests, and sync returns without waiting for any of them.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Feature;
import io.aida.plato.repository2.base.BaseSyncManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends what the signed-in attendee did while offline (answers, ratings, RSVPs, votes, views, job
 * transitions) for every feature of the site.
 */
public class SyncManager {

    public void sync(Context context, Level level) {
        // The local tables are keyed by the attendee, so there is nothing to send without one.
        if (!PrefsStore.hasAttendeeIdentity(context)) {
            return;
        }
        // flatten() means features nested inside others are synced too, not just the top level.
        for (Feature feature : level.getConfig(context).getEnabledFeatures().flatten()) {
            for (BaseSyncManager<?> manager : managersOf(context, level, feature)) {
                // uploadAll only starts the sends, so managers of one feature and of later
                // features run concurrently.
                manager.uploadAll();
            }
            if (feature.isFeatureType("Workforce")) {
                // Workforce features also get their job logs resent, alongside the managers chosen
                // in managersOf.
                new JobLogRepository(context, feature.getId(), level, false).uploadAll();
            }
        }
    }

    /**
     * The first matching feature type wins, and a type not listed gets an empty list, so nothing
     * is sent for it. LearningModule reuses both the assessment and the survey managers under its
     * own feature id.
     */
    private List<BaseSyncManager<?>> managersOf(Context context, Level level, Feature feature) {
        String id = feature.getId();
        List<BaseSyncManager<?>> managers = new ArrayList<>();
        if (feature.isFeatureType("Agenda")) {
            managers.add(new SessionRsvpRepository(context, id, level));
            managers.add(new SessionRatingRepository(context, id, level));
        } else if (feature.isFeatureType("EventCalendar")) {
            managers.add(new EventRsvpRepository(context, id, level));
            managers.add(new EventRatingRepository(context, id, level));
        } else if (feature.isFeatureType("Polls")) {
            managers.add(new PollAnswerService(context, id, level));
        } else if (feature.isFeatureType("Quiz")) {
            managers.add(new QuizResultRepository(context, id, level));
        } else if (feature.isFeatureType("Assessments")) {
            managers.add(new AssessmentRepository(context, id, level));
        } else if (feature.isFeatureType("Surveys")) {
            managers.add(new SurveyResultRepository(context, id, level));
        } else if (feature.isFeatureType("LearningModule")) {
            managers.add(new AssessmentRepository(context, id, level));
            managers.add(new SurveyResultRepository(context, id, level));
        } else if (feature.isFeatureType("Presentations")) {
            managers.add(new PresentationFinishRepository(context, id, level));
            managers.add(new PresentationScheduleRepository(context, id, level));
        } else if (feature.isFeatureType("Blogs")) {
            managers.add(new BlogViewManager(context, id, level));
        } else if (feature.isFeatureType("Workforce")) {
            managers.add(new JobRatingRepository(context, id, level));
            managers.add(new JobCallRepository(context, id, level));
        }
        return managers;
    }
}
