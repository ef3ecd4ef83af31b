/*
 * FeatureItemRepository subclass that turns stored JSON into SessionFeedback objects, using the
 * table name key.getOrganisationKey builds from user_session_ratings.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSessionRatingRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserSessionRatingRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public SessionFeedback exists(String json) {
        // Reached through fromString; a null string gives null rather than a SessionFeedback, and
        // any other string is parsed as one JSON object.
        return (json == null) ? null: new SessionFeedback(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_session_ratings");
    }
}
