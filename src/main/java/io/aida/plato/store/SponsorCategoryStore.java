/*
 * Keeps sponsor categories for one feature and level under the "sponsor_categories" table suffix
 * via FeatureLevelRepository, parsing a stored JSON array string into a SponsorGroupList, or an
 * empty SponsorGroupList when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SponsorCategoryStore extends FeatureLevelRepository {

    public SponsorCategoryStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "sponsor_categories";
    }

    @Override
    public SponsorGroupList fromJson(String response) {
        if(response == null) return new SponsorGroupList();
        return new SponsorGroupList(JsonUtils.parseArray(response));
    }
}
