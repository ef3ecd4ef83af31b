/*
 * Turns a feature's lesson data, stored as a JSON array under the "lessons" suffix, into a
 * ModuleList; fromJson returns the same parse result as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.ModuleList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class LessonTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public LessonTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "lessons";
    }

    public ModuleList parse(final String json) {

        ModuleList modules;
        // When nothing is stored, an empty ModuleList comes back instead of null.
        if (json == null) {
            modules = new ModuleList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            modules = new ModuleList(json2);
        }

        return modules;
    }

}
