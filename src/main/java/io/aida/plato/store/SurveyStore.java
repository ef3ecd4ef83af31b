/*
 * Keeps surveys for one feature and level under the "surveys" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into an ItemCollection, or an empty
 * ItemCollection when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemCollection;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SurveyStore extends FeatureLevelRepository {

    public SurveyStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "surveys";
    }

    @Override
    public ItemCollection fromJson(String response) {
        if(response == null) return new ItemCollection();
        return new ItemCollection(JsonUtils.parseArray(response));
    }
}
