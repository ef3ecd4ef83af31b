/*
 * FeatureItemRepository subclass that rebuilds UserItem2 objects from stored JSON, in the table
 * key.getOrganisationKey derives from user_presentation_completions.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.UserItem2;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPresentationCompletionRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserPresentationCompletionRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public UserItem2 exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object and wrapped in a UserItem2.
        return (json == null) ? null: new UserItem2(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_presentation_completions");
    }
}
