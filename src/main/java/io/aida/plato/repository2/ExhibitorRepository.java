/*
 * Serves the exhibitor list for one feature instance under the "exhibitors" resource, using the
 * base item manager for fetching and an ExhibitorTable built from the same instance for caching.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ExhibitorList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.ExhibitorTable;

public class ExhibitorRepository extends BaseItemManager<ExhibitorList> {

    @Override
    protected String getResourceName() {
        return "exhibitors";
    }

    public ExhibitorRepository(Context context, String instanceId, Level settings) {
        super(context, instanceId, settings, new ExhibitorTable(context, instanceId, settings));
    }
}
