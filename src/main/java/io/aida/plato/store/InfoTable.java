/*
 * Turns a feature's info data, cached as a JSON array under the "infos" suffix, into a PlaceList;
 * fromJson returns the result of the same parse as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.PlaceList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class InfoTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public InfoTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "infos";
    }

    public PlaceList parse(final String json) {

        PlaceList days;
        // No stored text gives an empty PlaceList; otherwise the text must be a JSON array.
        if (json == null) {
            days = new PlaceList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            days = new PlaceList(json2);
        }

        return days;
    }

}
