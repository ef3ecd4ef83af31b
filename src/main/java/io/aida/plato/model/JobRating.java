/*
 * Rating and feedback for one job, parsed from JSON, with the raw text kept through LocalItem. Its
 * LocalItem identifier is the "job_id" value rather than a separate item id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobRating extends LocalItem {

    private final String rating;
    private final String feedback;
    private final String jobId;

    public JobRating(final JSONObject json) {
        super(json.toString());
        this.rating = JsonUtils.getString(json, "rating");
        this.feedback = JsonUtils.getString(json, "feedback");
        this.jobId = JsonUtils.getString(json, "job_id");
    }

    public String getJobId() { return jobId; }

    @Override
    public String getItemId() {
        return getJobId();
    }

}
