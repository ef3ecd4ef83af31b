/*
 * Binds the connect resource to BaseItemManager for one domain, yielding a ConnectIdentityList and
 * keeping it locally in ConnectTable.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ConnectIdentityList;
import io.aida.plato.repository2.base.BaseItemManager;

public class ConnectRepository extends BaseItemManager<ConnectIdentityList> {
    @Override
    protected String getResourceName() {
        return "connect";
    }

    public ConnectRepository(Context context, String domainId, Level settings){
        super(context, domainId, settings, new io.aida.plato.store.ConnectTable(context, domainId, settings));
    }
}
