/*
 * A single poll option read from JSON: its text, its id and its vote count, with a missing "votes"
 * counted as 0. Poll sums these counts for its total and its percentages.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PollOption extends JsonModel {
    final private String optionText;
    final private String optionId;
    final private int votes;

    public PollOption(JSONObject jsonObject) {
        super(jsonObject.toString());
        optionText=JsonUtils.getString(jsonObject,"option");
        optionId=JsonUtils.getString(jsonObject, "id");
        votes=JsonUtils.getInt(jsonObject, "votes",0);
    }

    public int getVotes() {
        return votes;
    }

    public String getOptionText() {
        return optionText;
    }

    public String getOptionId() {
        return optionId;
    }
}
