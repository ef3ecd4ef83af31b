/*
 * FeatureItemRepository subclass that rebuilds UserItem objects from stored JSON, in the table
 * key.getOrganisationKey derives from user_job_worker_calls.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.UserItem;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserJobWorkerCallRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserJobWorkerCallRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public UserItem exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object and wrapped in a UserItem.
        return (json == null) ? null: new UserItem(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_job_worker_calls");
    }
}
