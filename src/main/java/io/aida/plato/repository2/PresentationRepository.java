/*
 * Caches and fetches a feature's presentations through BaseItemManager under the presentations
 * resource, stores them in a PresentationStore and types the list as AnnouncementList.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.store.PresentationStore;

public class PresentationRepository extends BaseItemManager<AnnouncementList>{

    @Override
    protected String getResourceName() {
        return "presentations";
    }

    public PresentationRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new PresentationStore(context, featureId, level));
    }

}
