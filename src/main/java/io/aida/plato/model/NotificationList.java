/*
 * Turns the server's JSON array of notifications into this list, one Notification2 per element, in
 * array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Notifications in the order the server lists them; the no-arg constructor gives an empty list.
 */
public class NotificationList extends ArrayList<Notification2> {

    public NotificationList() {
    }

    public NotificationList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Notification2(JsonUtils.getObjectAt(json, i)));
        }
    }
}
