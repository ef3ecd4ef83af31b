/*
 * Rebuilds a feature's gallery data, kept as a JSON array under the "galleries" suffix, as an
 * IdentityList; fromJson goes through the same parse and returns it as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.IdentityList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class GalleryTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public GalleryTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "galleries";
    }

    public IdentityList parse(final String json) {

        IdentityList identities;
        // Null input gives an empty IdentityList, so callers can use the result without a null
        // check.
        if (json == null) {
            identities = new IdentityList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            identities = new IdentityList(json2);
        }

        return identities;
    }

}
