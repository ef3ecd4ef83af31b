/*
 * Reads a feature's job configuration, stored as one JSON object under the "job_states" suffix,
 * into a JobConfig; fromJson forwards to parse and returns it as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobConfig;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class JobStateTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public JobStateTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "job_states";
    }

    public JobConfig parse(final String json) {

        JobConfig config;
        // Without stored text, the JobConfig is built on a new empty JSONObject so a value is
        // still returned.
        if (json == null) {
            config = new JobConfig(new JSONObject());
        } else {
            final JSONObject json2 = JsonUtils.toJsonObject(json);
            config = new JobConfig(json2);
        }

        return config;
    }

}
