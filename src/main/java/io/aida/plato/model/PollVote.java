/*
 * A vote read from JSON, holding the chosen option id and the identity of its poll. getItemId
 * returns the poll identity, not the option id.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PollVote extends LocalItem {

    final private String pollOptionId;
    final private String pollIdentity;

    public PollVote(JSONObject jsonObject){
        super(jsonObject.toString());
        pollOptionId=JsonUtils.getString(jsonObject, "poll_option_id");
        pollIdentity=JsonUtils.getString(jsonObject,"poll_identity");
    }

    public String getPollOptionId(){
        return pollOptionId;
    }

    @Override
    public String getItemId() {
        return pollIdentity;
    }
}
