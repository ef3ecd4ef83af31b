/*
 * Pairs an identity string with the ConnectGroup entries listed under connect_groups, both parsed
 * from JSON.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ConnectIdentity extends JsonModel {
    private final String identity;
    private final ConnectGroupList connectGroups;

    public ConnectIdentity(JSONObject object) {
        super(object.toString());
        this.identity = JsonUtils.getString(object, "identity");
        this.connectGroups = new ConnectGroupList(JsonUtils.getJSONArray(object, "connect_groups"));
    }

    public ConnectGroupList getConnectGroups() {
        return connectGroups;
    }

    public String getIdentity() {
        return identity;
    }

}
