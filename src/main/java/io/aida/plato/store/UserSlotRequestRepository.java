/*
 * ItemListRepository subclass whose stored text is a JSON array read back as an AppointmentList,
 * under the table name key.getOrganisationKey builds from user_slot_requests.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AppointmentList;

import java.util.ArrayList;

import io.aida.plato.repository.ItemListRepository;
import io.aida.plato.util.JsonUtils;

public class UserSlotRequestRepository extends ItemListRepository {

    @Override
    public ArrayList fromString(String json) {
        return deserialize(json);
    }

    public UserSlotRequestRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public AppointmentList deserialize(String json) {
        // Null input gives an empty AppointmentList, so fromString never returns null; other text
        // is parsed as a JSON array.
        return (json == null) ? new AppointmentList() : new AppointmentList(JsonUtils.toJsonArray(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_slot_requests");
    }
}
