/*
 * Talks to the server's conversation endpoints for the signed-in attendee and mirrors the results
 * into a local conversation table. Every request is built by request(), which attaches the current
 * user and resolves the path through the Level. The fetch methods parse the answer into model
 * lists. The send methods go through send(), which reduces every answer to a success flag plus the
 * raw body. markAsRead changes the local table first and then notifies the server without waiting
 * for an answer.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Chat;
import io.aida.plato.model.ChatList;
import io.aida.plato.model.Comment2;
import io.aida.plato.model.CommentList2;
import io.aida.plato.store.UserConversationRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import com.koushikdutta.ion.builder.Builders;

/**
 * The signed-in attendee's chats: conversations and their messages live on the server, the
 * conversation list and the unread counts are kept in the local conversation table.
 */
public class Badge {

    private final Context context;
    private final Level level;
    private final UserManager userManager;
    private final UserConversationRepository conversations;

    public Badge(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.userManager = new UserManager(context, level);
        // The local table is scoped to the attendee identity read here, so a Badge made before
        // sign-in or for another attendee keeps reading that identity's rows.
        this.conversations = new UserConversationRepository(context, level, PrefsStore.getAttendeeIdentity(context));
    }

    /** The conversations kept locally. */
    public ChatList getConversations() {
        return conversations.getAll();
    }

    /** A conversation kept locally, or null. */
    public Chat getConversation(String conversationId) {
        return conversations.findByItemId(conversationId);
    }

    /** Loads the conversations from the server and keeps them locally. */
    public void fetchConversations(final Callback<ChatList> callback) {
        // Every fetched chat is saved before the callback runs, so getConversations already
        // includes them when the caller reacts. On failure the table is left as it was and the
        // callback gets null.
        request("GET", "conversations").asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                ChatList chats = new ChatList(JsonUtils.parseArray(json));
                for (Chat chat : chats) {
                    conversations.save(chat);
                }
                callback.onResult(true, chats);
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }

    /** The messages of a conversation, limited to the from/to timestamps that are not empty. */
    public void fetchMessages(String conversationId, String to, String from, final Callback<CommentList2> callback) {
        // to and from must not be null because isEmpty is called on them; an empty string leaves
        // that query parameter out. For example, ("", "123") sends only from=123.
        Builders.Any.B request = request("GET", "conversations/" + conversationId + "/messages");
        if (!to.isEmpty()) {
            request.addQuery("to", to);
        }
        if (!from.isEmpty()) {
            request.addQuery("from", from);
        }
        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, new CommentList2(JsonUtils.parseArray(json)));
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }

    /** Opens (or finds) the conversation with another user and sends its first message. */
    public void startConversation(String text, String toId, Callback<String> callback) {
        // The callback receives the server's raw JSON, or null on failure.
        send(request("POST", "conversations").setMultipartParameter("to_id", toId).setMultipartParameter("text", text), callback);
    }

    public void sendMessage(String text, String conversationId, final Callback<Comment2> callback) {
        send(request("POST", "conversations/" + conversationId + "/messages").setMultipartParameter("text", text), new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                // The body is parsed only on success, so a failed send yields null rather than a
                // parse error.
                callback.onResult(success, success ? new Comment2(JsonUtils.parseObject(json)) : null);
            }
        });
    }

    public void updateMuted(String conversationId, boolean muted, final Callback<Void> callback) {
        send(request("PUT", "conversations/" + conversationId).setMultipartParameter("is_muted", String.valueOf(muted)), new Callback<String>() {
            @Override
            public void onResult(boolean success, String json) {
                // Only the success flag is passed on; the response body is dropped.
                callback.onResult(success, null);
            }
        });
    }

    /** Clears the unread count locally and tells the server. */
    public void markAsRead(String conversationId) {
        Chat chat = conversations.findByItemId(conversationId);
        if (chat != null) {
            conversations.setUnread(chat, 0);
        }
        // No callback is attached, and the local count is cleared whatever the server answers. The
        // request is still sent when the conversation is not in the local table.
        request("POST", "conversations/" + conversationId + "/read").asString();
    }

    /**
     * The user is read at each call, so a change of user between calls applies to the next
     * request.
     */
    private Builders.Any.B request(String method, String path) {
        return HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load(method, level.getJsonUrl(path));
    }

    /**
     * Failure drops the status code and body, so callers cannot distinguish a network error from a
     * rejection.
     */
    private void send(Builders.Any.M request, final Callback<String> callback) {
        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, json);
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }
}
