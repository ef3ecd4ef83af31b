/*
 * A job state parsed from JSON, carrying its title, messages for each role, a default flag and the
 * transitions leaving it. Its position is exposed as the rank that RankedItem works with when
 * JobStateList sorts.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobState extends RankedItem<JobState>
{
    final private String id;
    final private String title;

    final private int position;
    final private String customerMessage;
    final private String workerMessage;
    final private boolean isDefault;
    final private JobTransitionList transitions;

    public JobState(JSONObject json)
    {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        // A missing position defaults to 0, so unpositioned states share rank 0 with any explicit
        // 0.
        this.position = JsonUtils.getInt(json, "position", 0);
        this.customerMessage = JsonUtils.getString(json, "customer_message");
        this.workerMessage = JsonUtils.getString(json, "worker_message");
        this.isDefault = JsonUtils.getBoolean(json, "is_default", false);
        this.transitions = new JobTransitionList(JsonUtils.getArray(json, "job_transitions"));
    }

    public String getCustomerMessage() {
        return customerMessage;
    }

    public String getWorkerMessage() {
        return workerMessage;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }

    public boolean isDefault() { return isDefault; }

    public JobTransitionList getTransitions() {
        return transitions;
    }

    /**
     * Returns the first transition whose target is this state's own id, or null when none loops
     * back; JobStateList uses this to find the initial transition.
     */
    public JobTransition findTransitionToSelf() {
        for (JobTransition transition: transitions) {
            if (transition.getToStateId().equals(getId())) {
                return transition;
            }
        }
        return null;
    }

    @Override
    public int getRank() {
        return position;
    }

}
