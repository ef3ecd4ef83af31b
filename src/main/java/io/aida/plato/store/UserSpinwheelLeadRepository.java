/*
 * ItemListRepository subclass whose stored text is a JSON array read back as a ContactList, under
 * the table name key.getOrganisationKey builds from user_spinwheel_leads.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ContactList;

import java.util.ArrayList;

import io.aida.plato.repository.ItemListRepository;
import io.aida.plato.util.JsonUtils;

public class UserSpinwheelLeadRepository extends ItemListRepository {

    @Override
    public ArrayList fromString(String json) {
        return deserialize(json);
    }

    public UserSpinwheelLeadRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public ContactList deserialize(String json) {
        // Null input gives an empty ContactList, so fromString never returns null; other text is
        // parsed as a JSON array.
        return (json == null) ? new ContactList() : new ContactList(JsonUtils.toJsonArray(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_spinwheel_leads");
    }
}
