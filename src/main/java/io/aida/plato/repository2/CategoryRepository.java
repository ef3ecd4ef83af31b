/*
 * Binds the categories resource to BaseCategoryManager with GroupList results and the organisation
 * category store; unlike the item repositories it takes no domain id.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.GroupList;
import io.aida.plato.repository2.base.BaseCategoryManager;

public class CategoryRepository extends BaseCategoryManager<GroupList> {
    public CategoryRepository(Context context, Level settings) {
        super(context, settings, new io.aida.plato.store.OrganisationCategoryRepository(context, settings));
    }

    @Override
    protected String getResourceName() {
        return "categories";
    }
}
