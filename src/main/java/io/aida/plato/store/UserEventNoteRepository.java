/*
 * ItemListRepository subclass whose stored text is a JSON array read back as a MessageList, under
 * the table name key.getOrganisationKey builds from user_event_notes.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.MessageList;
import io.aida.plato.repository.ItemListRepository;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

public class UserEventNoteRepository extends ItemListRepository {

    @Override
    public ArrayList fromString(String json) {
        return deserialize(json);
    }

    public UserEventNoteRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public MessageList deserialize(String json) {
        // Null gives an empty MessageList, so fromString never returns null; other text is parsed
        // as a JSON array.
        return (json == null) ? new MessageList() : new MessageList(JsonUtils.toJsonArray(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_event_notes");
    }
}
