/*
 * Holds a feature's leaderboard as a JSON array under the "leaderboards" suffix and rebuilds it as
 * an AttendeeList, the same list type the group-user table uses; fromJson calls parse.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class LeaderboardTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public LeaderboardTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "leaderboards";
    }

    public AttendeeList parse(final String json) {

        AttendeeList attendees;
        // No stored value returns an empty AttendeeList rather than null.
        if (json == null) {
            attendees = new AttendeeList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            attendees = new AttendeeList(json2);
        }

        return attendees;
    }

}
