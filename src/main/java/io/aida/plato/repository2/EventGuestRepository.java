/*
 * Connects the base list manager to a per-user event note store, keyed by the attendee identity
 * saved in preferences and by the feature id. Both base flags are false. getUrl returns an empty
 * string for every item id.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Message;
import io.aida.plato.model.MessageList;
import io.aida.plato.repository2.base.BaseListManager;
import io.aida.plato.store.UserEventNoteRepository;

public class EventGuestRepository extends BaseListManager<Message, MessageList> {
    public EventGuestRepository(Context context, String featureId, Level settings) {
        super(
                context,
                featureId,
                settings,
                new UserEventNoteRepository(context, settings, PrefsStore.getAttendeeIdentity(context), featureId),
                false,
                false);
    }

    @Override
    public String getUrl(String itemId) {
        return "";
    }
}
