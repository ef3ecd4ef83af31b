/*
 * One comment with text, author id and time, parsed from JSON and ordered by time so that comment
 * lists sort oldest first.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Comment2 extends JsonModel implements Comparable {
    private final String text;
    private final String id;
    private final String userId;
    private final Date time;

    @Override
    public int compareTo(Object another) {
        // Casts without a check, so comparing against anything other than a Comment2 throws
        // ClassCastException.
        return compareByTime((Comment2) another);
    }

    public Comment2(JSONObject object) {
        super(object.toString());
        // Missing text becomes an empty string.
        this.text = JsonUtils.getString(object, "text", "");
        this.id = JsonUtils.getString(object, "id");
        this.userId = JsonUtils.getString(object, "user_id");
        this.time = JsonUtils.getDate(object, "time");
    }

    public String getText() {
        return text;
    }

    public Date getTime() {
        return time;
    }

    public String getUserId() {
        return userId;
    }

    public int compareByTime(Comment2 other) {
        // Earlier times sort first: a comment at 09:00 compared with one at 10:00 gives -1.
        return this.time.equals(other.time) ? 0 : this.time.before(other.time) ? -1 : 1;
    }
}
