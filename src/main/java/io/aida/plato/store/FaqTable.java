/*
 * Converts a feature's FAQ data, saved as a JSON array under the "faqs" suffix, into a FaqTabList;
 * fromJson only forwards to parse and returns its result as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.FaqTabList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class FaqTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public FaqTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "faqs";
    }

    public FaqTabList parse(final String json) {

        FaqTabList galleries;
        // When nothing is stored an empty FaqTabList is returned instead of null.
        if (json == null) {
            galleries = new FaqTabList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            galleries = new FaqTabList(json2);
        }

        return galleries;
    }

}
