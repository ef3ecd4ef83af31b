/*
 * FeatureItemRepository subclass that turns stored JSON into ItemInteraction objects, using the
 * table name key.getOrganisationKey builds from user_post_likes.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPostLikeRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserPostLikeRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public ItemInteraction exists(String json) {
        // Reached through fromString; a null string gives null rather than an ItemInteraction, and
        // any other string is parsed as one JSON object.
        return (json == null) ? null: new ItemInteraction(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_post_likes");
    }
}
