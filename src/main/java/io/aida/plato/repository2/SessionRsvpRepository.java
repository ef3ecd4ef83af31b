/*
 * Syncs an attendee's session RSVPs as ConfirmationResponse items kept in
 * UserSessionRsvpRepository for this attendee and feature; BaseSyncManager sends them to the
 * /sessions/<id>/rsvps address that getUrl returns.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.store.UserSessionRsvpRepository;

public class SessionRsvpRepository extends BaseSyncManager<ConfirmationResponse> {


    public SessionRsvpRepository(final Context context, final String featureId, final Level level) {

        super(context, featureId, level, new UserSessionRsvpRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId));
    }


    @Override
    public String getUrl(String id) {

        return level.getFeatureJsonUrl(featureId, String.format("/sessions/%s/rsvps", id));
    }
}
