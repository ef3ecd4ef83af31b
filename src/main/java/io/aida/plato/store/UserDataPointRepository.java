/*
 * DirtyItemRepository subclass for AnalyticsEvent records, with its table named by passing
 * user_data_points to key.getOrganisationKey.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserDataPointRepository extends DirtyItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserDataPointRepository(Context context, Level scope, String userId){
        super(context, scope, userId);
    }

    public AnalyticsEvent exists(String json) {
        // fromString routes through this method: null input gives null, and any other text is
        // parsed as a JSON object into an AnalyticsEvent.
        return (json == null) ? null: new AnalyticsEvent(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_data_points");
    }
}
