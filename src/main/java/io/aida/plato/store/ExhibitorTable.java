/*
 * Holds a feature's exhibitor data as a JSON array under the "exhibitors" table suffix and
 * rebuilds it as an ExhibitorList through parse, which fromJson also uses.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class ExhibitorTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public ExhibitorTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "exhibitors";
    }

    public ExhibitorList parse(final String json) {

        ExhibitorList exhibitors;
        // A null string gives an empty ExhibitorList; any other string must parse as a JSON array.
        if (json == null) {
            exhibitors = new ExhibitorList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            exhibitors = new ExhibitorList(json2);
        }

        return exhibitors;
    }

}
