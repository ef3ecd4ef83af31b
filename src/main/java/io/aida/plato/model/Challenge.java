/*
 * Parses a challenge from JSON: its identity, title, description, a closed flag that defaults to
 * false, a timestamp, and its tasks and cover images wrapped in TaskList and CoverList. Challenges
 * order newest first by time, so sorting them puts the most recent one at the front.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Challenge extends JsonModel implements Comparable {
    private final TaskList tasks;
    private final CoverList cover;
    private final String title;
    private final String description;
    private final boolean isClosed;
    private final Date time;
    private final String identity;

    @Override
    public int compareTo(Object o) {
        return compareByTime((Challenge) o);
    }

    public Challenge(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.tasks = new TaskList(JsonUtils.getArray(json, "challenge_tasks"));
        this.cover = new CoverList(JsonUtils.getArray(json, "cover"));
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.isClosed = JsonUtils.optBoolean(json, "is_closed", false);
        this.time = JsonUtils.getDate(json, "time");
    }

    public String getIdentity() {
        return identity;
    }


    public CoverList getCover() {
        return cover;
    }

    public boolean isOpen() {
        return !cover.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    public TaskList getTasks() {
        return tasks;
    }


    /**
     * Returns -1 when this challenge is later, so later times sort earlier. For example, comparing
     * a challenge timed a day after the other gives -1. Both times must be non-null.
     */
    public int compareByTime(Challenge other) {
        return time.equals(other.time) ? 0 : time.before(other.time) ? 1 : -1;
    }
}
