/*
 * FeatureItemRepository subclass that turns stored JSON into RsvpStatus objects, using the table
 * name key.getOrganisationKey derives from user_event_rsvps.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.RsvpStatus;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserEventRsvpRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserEventRsvpRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public RsvpStatus exists(String json) {
        // Reached through fromString; a null string gives null rather than an RsvpStatus, and any
        // other string is parsed as one JSON object.
        return (json == null) ? null: new RsvpStatus(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_event_rsvps");
    }
}
