/*
 * Binds the catalogues resource to BaseItemManager for one domain, with LessonList as the result
 * type and a store-package CatalogueRepository as local storage.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LessonList;
import io.aida.plato.repository2.base.BaseItemManager;

public class CatalogueRepository extends BaseItemManager<LessonList> {
    @Override
    protected String getResourceName() {
        return "catalogues";
    }

    public CatalogueRepository(Context context, String domainId, Level settings){
        super(context, domainId, settings, new io.aida.plato.store.CatalogueRepository(context, domainId, settings));
    }
}
