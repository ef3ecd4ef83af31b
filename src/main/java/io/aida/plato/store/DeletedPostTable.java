/*
 * Reads a feature's deleted-post data, stored as a JSON array under the "deleted_posts" suffix,
 * back into a StringList; fromJson calls the same parse and hands the list back as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.StringList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class DeletedPostTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public DeletedPostTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "deleted_posts";
    }

    public StringList parse(final String json) {

        StringList identities;
        // With nothing stored, an empty StringList is returned instead of null.
        if (json == null) {
            identities = new StringList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            identities = new StringList(json2);
        }

        return identities;
    }

}
