/*
 * Sets up a BaseMessageManager of Message items stored in a UserSessionNoteRepository for the
 * attendee and feature, with both trailing boolean options set to false. getUrl returns an empty
 * string for every id instead of building a feature address.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseMessageManager;
import io.aida.plato.model.Message;
import io.aida.plato.model.MessageList;
import io.aida.plato.store.UserSessionNoteRepository;

public class SlotRequestRepository extends BaseMessageManager<Message, MessageList> {


    public SlotRequestRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new UserSessionNoteRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId), false, false);
    }


    @Override
    public String getUrl(String id) {
        return "";
    }
}
