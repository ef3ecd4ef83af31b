/*
 * Builds one Message per JSON array element in index order, or starts empty. Each Message takes
 * its sync id from its own database_id.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Notes in stored order; the no-arg constructor gives an empty list.
 */
public class MessageList extends ArrayList<Message> {

    public MessageList() {
    }

    public MessageList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Message(JsonUtils.getObjectAt(json, i)));
        }
    }
}
