/*
 * Stores job data for one item of a feature, scoped by the itemId passed through to the item-level
 * base, as a JSON array under the "job_state_jobs" suffix, and reads it back as a JobList through
 * parse.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.JobList;
import io.aida.plato.repository.ItemLevelRepository;
import io.aida.plato.util.JsonUtils;

public class JobStateJobTable extends ItemLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public JobStateJobTable(final Context context, final String featureId, final Level level, final String itemId) {
        super(context, featureId, level, itemId);
    }

    @Override
    protected String tableSuffix() {
        return "job_state_jobs";
    }

    public JobList parse(final String json) {

        JobList jobs;
        // When nothing is stored for the item, an empty JobList is returned.
        if (json == null) {
            jobs = new JobList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            jobs = new JobList(json2);
        }

        return jobs;
    }

}
