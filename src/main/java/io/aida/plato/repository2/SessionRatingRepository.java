/*
 * Syncs an attendee's session ratings as SessionFeedback items kept in UserSessionRatingRepository
 * for this attendee and feature; BaseSyncManager sends them to the /sessions/<id>/ratings address
 * that getUrl returns.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.store.UserSessionRatingRepository;

public class SessionRatingRepository extends BaseSyncManager<SessionFeedback> {


    public SessionRatingRepository(final Context context, final String featureId, final Level level) {

        super(context, featureId, level, new UserSessionRatingRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId));
    }


    @Override
    public String getUrl(String id) {

        return level.getFeatureJsonUrl(featureId, String.format("/sessions/%s/ratings", id));
    }
}
