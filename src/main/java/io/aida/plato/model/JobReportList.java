/*
 * List of JobReports parsed from a JSON array, one per element in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class JobReportList extends ArrayList<JobReport> {

    public JobReportList() {}

    public JobReportList(final JSONArray json) {
        int len = json.length();
        for (int i = 0; i < len; i++) {
            add(new JobReport(JsonUtils.getObject(json, i)));
        }
    }

    /**
     * Returns true as soon as one report's target group matches the attendee; an empty list gives
     * false.
     */
    public boolean hasReportFor(final Attendee attendee) {
        for (JobReport jobReport: this) {
            if (jobReport.appliesTo(attendee)) {
                return true;
            }
        }
        return false;
    }
}
