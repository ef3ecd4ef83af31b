/*
 * Serves the FAQ tab list for one feature instance under the "faqs" resource, using the base item
 * manager for fetching and a FaqTable built from the same instance for caching.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FaqTabList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.FaqTable;

public class FaqRepository extends BaseItemManager<FaqTabList> {

    @Override
    protected String getResourceName() {
        return "faqs";
    }

    public FaqRepository(Context context, String instanceId, Level settings) {
        super(context, instanceId, settings, new FaqTable(context, instanceId, settings));
    }
}
