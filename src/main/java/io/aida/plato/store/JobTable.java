/*
 * Converts a feature's job data, cached as a JSON array under the "jobs" suffix, into a
 * DatedItemList; fromJson is a pass-through to parse.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.DatedItemList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class JobTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public JobTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "jobs";
    }

    public DatedItemList parse(final String json) {

        DatedItemList jobs;
        // A null string gives an empty DatedItemList; otherwise the text must parse as a JSON
        // array.
        if (json == null) {
            jobs = new DatedItemList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            jobs = new DatedItemList(json2);
        }
        return jobs;
    }

}
