/*
 * Syncs the user's event ratings through BaseSyncManager. The local copy is kept in a rating store
 * keyed by the attendee identity saved in preferences and by the feature id. getUrl maps an event
 * id to that event's event_ratings JSON endpoint.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Rating;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserEventRatingRepository;

public class EventRatingRepository extends BaseSyncManager<Rating> {
    public EventRatingRepository(Context context, String featureId, Level settings) {
        super(
                context,
                featureId,
                settings,
                new UserEventRatingRepository(context, settings, PrefsStore.getAttendeeIdentity(context), featureId));
    }

    @Override
    public String getUrl(String instanceId) {
        // Example: instance id "42" passes "/events/42/event_ratings" to jsonUrl, which builds the
        // full URL from the settings.
        return urlBuilder.jsonUrl(settings, String.format("/events/%s/event_ratings", instanceId));
    }
}
