/*
 * Serves a feature's home screen section under the "home_screens" resource, using the base item
 * manager for fetching and a HomeScreenTable built from the same feature id for caching.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Section2;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.HomeScreenTable;

public class HomeScreenRepository extends BaseItemManager<Section2> {

    @Override
    protected String getResourceName() {
        return "home_screens";
    }

    public HomeScreenRepository(Context context, String featureId, Level settings) {
        super(context, featureId, settings, new HomeScreenTable(context, featureId, settings));
    }
}
