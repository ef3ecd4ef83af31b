/*
 * Wraps a yes or no reply for a session, parsed from JSON, and identifies it by that session's id.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ConfirmationResponse extends LocalItem {

    private final String status;
    private final String sessionId;

    public ConfirmationResponse(JSONObject jObj) {
        super(jObj.toString());
        this.status = JsonUtils.getString(jObj, "status");
        this.sessionId = JsonUtils.getString(jObj, "session_id");
    }

    /**
     * Exact, case-sensitive match: "yes" gives true, while "Yes" or "no" give false.
     */
    public boolean isYes() {
        return status.equals("yes");
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The session id doubles as this item's id.
     */
    @Override
    public String getItemId() {
        return getSessionId();
    }
}
