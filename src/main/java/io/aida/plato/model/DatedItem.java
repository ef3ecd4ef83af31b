/*
 * A Job that orders by its last update time, newest first.
 */
package io.aida.plato.model;

import org.json.JSONObject;

public class DatedItem extends Job {
    @Override
    public int compareTo(Object another) {
        // Casts to Job, so any Job can be compared; other types throw ClassCastException.
        return compareByTime((Job) another);
    }

    public DatedItem(JSONObject object) {
        super(object);
    }

    // Most recently updated first
    @Override
    public int compareByTime(Job other) {
        return this.getUpdatedTime().equals(other.getUpdatedTime()) ? 0 : this.getUpdatedTime().before(other.getUpdatedTime()) ? 1 : -1;
    }
}
