/*
 * List of Chat objects built from a JSON array, with linear lookups by chat id or by participant
 * id.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ChatList extends ArrayList<Chat> {
    public ChatList() {
    }

    public ChatList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new Chat(JsonUtils.getJSONObject(array, i)));
        }
    }

    public Chat findById(String id) {
        // Scans in list order and returns the first chat whose id equals the given one, or null
        // when none does.
        for (Chat chat : this) {
            if (chat.getIdentity().equals(id)) {
                return chat;
            }
        }

        return null;
    }

    /**
     * The first chat whose users include the user with the given id, or null.
     */
    public Chat findByUserId(String userId) {
        // Passing the current user's own id matches the first chat that user takes part in.
        for (Chat chat : this) {
            for (Attendee user : chat.getAnswers()) {
                if (user.getId().equals(userId)) {
                    return chat;
                }
            }
        }

        return null;
    }

}
