/*
 * Parses a stored note's text, its photo and audio paths and the item it belongs to, and moves
 * database_id into LocalItem's sync id. getItemId gives LocalItem the item the note is attached
 * to.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * A note the user keeps on an item: text, or the path of a photo or audio file on the device.
 * The row id read back from the local store becomes the sync id (-1 when absent).
 */
public class Message extends LocalItem {
    private final String text;
    private final String photo;
    private final String audio;
    private final String itemId;

    public Message(JSONObject json) {
        super(json.toString());
        this.text = JsonUtils.getString(json, "text");
        this.photo = JsonUtils.getString(json, "photo");
        this.audio = JsonUtils.getString(json, "audio");
        this.itemId = JsonUtils.getString(json, "item_id");
        // longValue gives the long that setSyncId takes; a missing database_id yields -1.
        this.setSyncId(JsonUtils.getOrDefault(json, "database_id", -1L).longValue());
    }

    public String getText() {
        return text;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAudio() {
        return audio;
    }

    @Override
    public String getItemId() {
        return itemId;
    }
}
