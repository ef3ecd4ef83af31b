/*
 * DirtyItemRepository subclass that turns stored JSON into ItemInteraction objects, using the
 * table name key.getOrganisationKey builds from user_notification_likes.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserNotificationLikeRepository extends DirtyItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserNotificationLikeRepository(Context context, Level scope, String userId){
        super(context, scope, userId);
    }

    public ItemInteraction exists(String json) {
        // Reached through fromString; a null string gives null rather than an ItemInteraction, and
        // any other string is parsed as one JSON object.
        return (json == null) ? null: new ItemInteraction(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_notification_likes");
    }
}
