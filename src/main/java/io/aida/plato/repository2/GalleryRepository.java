/*
 * Serves a feature's gallery as an IdentityList under the "galleries" resource, using the base
 * item manager for fetching and a GalleryTable built from the same feature id for caching.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.IdentityList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.GalleryTable;

public class GalleryRepository extends BaseItemManager<IdentityList> {

    public GalleryRepository(Context context, String featureId, Level settings) {
        super(context, featureId, settings, new GalleryTable(context, featureId, settings));
    }

    @Override
    protected String getResourceName() {
        return "galleries";
    }
}
