/*
 * Decodes a feature's cached job-state data, a JSON array under the "job_states" suffix, into a
 * JobStateList; fromJson delegates to parse so both entry points give the same list.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.JobStateList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class JobStateCacheTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public JobStateCacheTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "job_states";
    }

    public JobStateList parse(final String json) {

        JobStateList jobStates;
        // A null value returns an empty JobStateList instead of null.
        if (json == null) {
            jobStates = new JobStateList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            jobStates = new JobStateList(json2);
        }
        return jobStates;
    }

}
