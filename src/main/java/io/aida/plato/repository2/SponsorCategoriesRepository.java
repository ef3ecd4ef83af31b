/*
 * Loads sponsor groups from the "sponsor_categories" resource into a category store built from the
 * author token and level; the base item manager handles URLs and loading.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SponsorCategoryStore;

public class SponsorCategoriesRepository extends BaseItemManager<SponsorGroupList> {

    public SponsorCategoriesRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SponsorCategoryStore(context, authorToken, level));
    }

    @Override
    protected String getResourceName() {
        return "sponsor_categories";
    }
}
