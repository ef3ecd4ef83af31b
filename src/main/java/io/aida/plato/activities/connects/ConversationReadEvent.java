/*
 * Carries only the id of the opened conversation, which each receiver looks up in its own list.
 */
package io.aida.plato.activities.connects;

/**
 * Event-bus message posted when a conversation is opened, so that lists can clear its unread
 * count.
 */
public class ConversationReadEvent {
    public String conversationId;

    public ConversationReadEvent(String conversationId) {
        this.conversationId = conversationId;
    }
}
