/*
 * Item manager for the "marketplace_homes" resource with Category2 data stored in a
 * MarketplaceHomeTable; it only supplies the table and resource name to BaseItemManager, which
 * does the rest.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Category2;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.MarketplaceHomeTable;

public class MarketplaceHomeService extends BaseItemManager<Category2> {
    public MarketplaceHomeService(Context context, String resourceKey, Level session) {
        super(context, resourceKey, session, new MarketplaceHomeTable(context, resourceKey, session));
    }

    @Override
    protected String getResourceName() {
        return "marketplace_homes";
    }
}
