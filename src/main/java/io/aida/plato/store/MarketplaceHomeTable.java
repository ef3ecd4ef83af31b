/*
 * Reads a feature's marketplace home, stored as one JSON object under the "marketplace_homes"
 * suffix, into a Category2; fromJson forwards to parse and returns the result as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.model.Category2;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class MarketplaceHomeTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public MarketplaceHomeTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "marketplace_homes";
    }

    public Category2 parse(final String json) {

        Category2 category;
        // Without stored text, the Category2 is built from a fresh JsonBuilder's output, so a
        // value is still returned.
        if (json == null) {
            category = new Category2(new JsonBuilder().build());
        } else {
            final JSONObject json2 = JsonUtils.toJsonObject(json);
            category = new Category2(json2);
        }

        return category;
    }

}
