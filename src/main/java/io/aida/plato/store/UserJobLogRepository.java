/*
 * ItemListRepository subclass whose stored text is a JSON array read back as a SyncItemList, under
 * the table name key.getOrganisationKey builds from user_job_logs.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SyncItemList;
import io.aida.plato.repository.ItemListRepository;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

public class UserJobLogRepository extends ItemListRepository {

    @Override
    public ArrayList fromString(String json) {
        return deserialize(json);
    }

    public UserJobLogRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public SyncItemList deserialize(String json) {
        // Null input gives an empty SyncItemList, so fromString never returns null; other text is
        // parsed as a JSON array.
        return (json == null) ? new SyncItemList() : new SyncItemList(JsonUtils.toJsonArray(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_job_logs");
    }
}
