/*
 * Parses a queued job action into a Job, a JobTransition and an item id, and copies its storage id
 * and dirty flag into LocalItem state.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * Sync Item represents a pending action on the job model (a job and a job transition)
 *
 */
public class SyncItem extends LocalItem {

    private final Job job;
    private final JobTransition transition;
    private final String itemId;

    public SyncItem(JSONObject json) {
        super(json.toString());
        this.job = new Job(JsonUtils.getObject(json, "job", new JSONObject()));
        this.transition = new JobTransition(JsonUtils.getObject(json, "job_transition", new JSONObject()));
        this.itemId = JsonUtils.getString(json, "item_id");
        // A missing database_id becomes -1.
        setSyncId(JsonUtils.getLong(json, "database_id", -1L).longValue());
        // Flagged only when dirty equals 1; a missing key counts as 1, so an item without it is
        // flagged.
        setFlagged(JsonUtils.getInt(json, "dirty", 1).intValue() == 1);
    }

    @Override
    public String getItemId() { return itemId; }

    public Job getJob() { return job; }

}
