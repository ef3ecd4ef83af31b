/*
 * Builds one EntryList from chat conversations and private messages by chaining two loads:
 * Badge.fetchConversations first, then, only if that succeeds, UserManager.getPrivateMessages.
 * Chats come first in the list, followed by private messages. A failure at either step gives the
 * caller (false, null), so a partial list is never handed back.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.model.EntryList;
import io.aida.plato.model.PrivateMessage;
import io.aida.plato.model.PrivateMessageList;

public class MergedListService {
    private final UserManager userManager;
    private final Badge badge;

    public MergedListService(Context context, Level session) {
        this.badge = new Badge(context, session);
        this.userManager = new UserManager(context, session);
    }
    /**
     * The caller's callback is invoked from inside the nested callbacks, so it runs only after
     * both loads finish or one of them fails.
     */
    public void loadMergedList(final Callback<EntryList> callback){
        Callback<ChatList> callback1 = new Callback<ChatList>() {
            @Override
            public void onResult(boolean success, final ChatList result) {
                if(success){
                    // Final so the inner private-message callback can append to the same list the
                    // chats went into.
                    final EntryList entryList = new EntryList();
                    for (Chat chat : result) {
                        entryList.add(chat);
                    }
                    userManager.getPrivateMessages(new Callback<PrivateMessageList>() {
                        @Override
                        public void onResult(boolean success, PrivateMessageList result) {
                            // If loading private messages fails, the callback is told of the failure.
                            if(success){
                                for (PrivateMessage pm : result) {
                                    entryList.add(pm);
                                }
                                callback.onResult(true, entryList);
                            } else {
                                callback.onResult(false, null);
                            }
                        }
                    });
                } else {
                    callback.onResult(false, null);
                }
            }
        };
        // Starts the chain; private messages are requested only once fetchConversations reports
        // back.
        this.badge.fetchConversations(callback1);
    }
}
