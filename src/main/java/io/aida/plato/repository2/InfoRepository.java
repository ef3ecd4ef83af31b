/*
 * Serves the place list for one feature instance under the "infos" resource, using the base item
 * manager for fetching and an InfoTable built from the same instance for caching.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PlaceList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.InfoTable;

public class InfoRepository extends BaseItemManager<PlaceList> {

    @Override
    protected String getResourceName() {
        return "infos";
    }

    public InfoRepository(Context context, String instanceId, Level settings) {
        super(context, instanceId, settings, new InfoTable(context, instanceId, settings));
    }
}
