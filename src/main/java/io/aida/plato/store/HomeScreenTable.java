/*
 * Reads a feature's home screen, stored as a single JSON object rather than an array under the
 * "home_screen" suffix, into a Section2; fromJson forwards to parse.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Section2;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class HomeScreenTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public HomeScreenTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "home_screen";
    }

    public Section2 parse(final String json) {

        Section2 homeScreen;
        // With nothing stored, the Section2 is built from a new empty JSONObject, so a value is
        // still returned.
        if (json == null) {
            homeScreen = new Section2(new JSONObject());
        } else {
            final JSONObject json2 = JsonUtils.toJsonObject(json);
            homeScreen = new Section2(json2);
        }

        return homeScreen;
    }

}
