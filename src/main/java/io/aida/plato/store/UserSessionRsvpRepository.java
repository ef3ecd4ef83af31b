/*
 * FeatureItemRepository subclass that rebuilds ConfirmationResponse objects from stored JSON, in
 * the table key.getOrganisationKey derives from user_session_rsvps.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ConfirmationResponse;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSessionRsvpRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserSessionRsvpRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public ConfirmationResponse exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object into a ConfirmationResponse.
        return (json == null) ? null: new ConfirmationResponse(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_session_rsvps");
    }
}
