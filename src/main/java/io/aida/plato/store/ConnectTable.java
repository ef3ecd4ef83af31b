/*
 * Decodes a feature's cached JSON array, kept under the "connects" suffix, into a
 * ConnectIdentityList; the Object-returning fromJson delegates to parse so both paths decode the
 * same way.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.ConnectIdentityList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class ConnectTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public ConnectTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "connects";
    }

    public ConnectIdentityList parse(final String json) {

        ConnectIdentityList connectIdentities;
        // Null stored text gives an empty list; otherwise the string is read as a JSON array and
        // the whole array goes to the list constructor.
        if (json == null) {
            connectIdentities = new ConnectIdentityList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            connectIdentities = new ConnectIdentityList(json2);
        }

        return connectIdentities;
    }

}
