/*
 * FeatureItemRepository subclass that rebuilds Rating objects from stored JSON, in the table
 * key.getOrganisationKey derives from user_event_ratings.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.Rating;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserEventRatingRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserEventRatingRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public Rating exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object and wrapped in a Rating.
        return (json == null) ? null: new Rating(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_event_ratings");
    }
}
