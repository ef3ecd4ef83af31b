/*
 * Reads the organisation record for a level from the fixed "organisations" table, which takes no
 * feature suffix, and decodes its JSON object into a Site.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONObject;

import io.aida.plato.Level;
import io.aida.plato.model.Site;
import io.aida.plato.repository.LevelRepository;
import io.aida.plato.util.JsonUtils;

public class OrganisationTable extends LevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public OrganisationTable(final Context context, final Level level) {
        super(context, level);
    }

    public Site parse(final String json) {

        Site organisation;
        // Unlike the feature tables, a missing value returns null here, so callers must check for
        // it.
        if (json == null) {
            organisation = null;
        } else {
            final JSONObject json2 = JsonUtils.toJsonObject(json);
            organisation = new Site(json2);
        }

        return organisation;
    }

    @Override
    protected String tableName() {
        return "organisations";
    }

}
