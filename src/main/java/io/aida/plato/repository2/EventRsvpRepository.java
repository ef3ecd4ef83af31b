/*
 * Syncs the user's RSVP status for events through BaseSyncManager. The local copy is kept in an
 * RSVP store keyed by the attendee identity and the feature id. getUrl maps an event id to that
 * event's rsvps JSON endpoint.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.RsvpStatus;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserEventRsvpRepository;

public class EventRsvpRepository extends BaseSyncManager<RsvpStatus> {
    public EventRsvpRepository(Context context, String featureId, Level settings) {
        super(
                context,
                featureId,
                settings,
                new UserEventRsvpRepository(context, settings, PrefsStore.getAttendeeIdentity(context), featureId));
    }

    @Override
    public String getUrl(String instanceId) {
        // Example: instance id "42" passes "/events/42/rsvps" to jsonUrl.
        return urlBuilder.jsonUrl(settings, String.format("/events/%s/rsvps", instanceId));
    }
}
