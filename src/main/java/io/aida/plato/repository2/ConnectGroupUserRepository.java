/*
 * Lists the users of one connect group, scoped by connect type and group id, and keeps them in a
 * ConnectGroupUserTable for that group. The resource path is nested as
 * connect/<type>/connect_groups/<group>/users. buildUrl ignores the country and domain ids and
 * uses that path alone.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.ConnectGroupUserTable;

public class ConnectGroupUserRepository extends BaseItemManager<AttendeeList> {

    private final String connectType;
    private final String groupId;

    public ConnectGroupUserRepository(Context context, Level settings, String domainId, String connectType, String groupId) {
        super(context, domainId, settings, new ConnectGroupUserTable(context, domainId, groupId, settings));
        this.connectType = connectType;
        this.groupId = groupId;
    }

    @Override
    protected String getResourceName() {
        return "connect/" + connectType +"/connect_groups/" + groupId + "/users";
    }

    @Override
    protected String buildUrl(String countryId, String domainId){
        return UrlBuilder.buildUrl(settings, getResourceName());
    }

    /** The group's users as stored locally. */
    public AttendeeList getUsers() {
        // Reads the local store only; no request is made.
        return store.findOne();
    }
}
