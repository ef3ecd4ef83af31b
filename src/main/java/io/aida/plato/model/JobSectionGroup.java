/*
 * Pairs a list of Section3 entries, parsed from the "sections" array, with the job id they belong
 * to; the raw JSON is kept through JsonModel.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobSectionGroup extends JsonModel {

    final private SectionList sections;
    final private String jobId;

    public JobSectionGroup(final JSONObject json) {
        super(json.toString());
        this.sections = new SectionList(JsonUtils.getArray(json, "sections"));
        this.jobId = JsonUtils.getString(json, "job_id");
    }

    public String getJobId() { return jobId; }
    public SectionList getSections() { return sections; }

}
