/*
 * Item manager for the "leaderboards" resource whose AttendeeList data is kept in a
 * LeaderboardTable; it also overrides defaultSuffix to return an empty string instead of the base
 * class's suffix.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.LeaderboardTable;

public class LeaderboardService extends BaseItemManager<AttendeeList> {

    public LeaderboardService(Context context, String resourceKey, Level session) {
        super(context, resourceKey, session, new LeaderboardTable(context, resourceKey, session));
    }

    @Override
    protected String getResourceName() {
        return "leaderboards";
    }

    @Override
    protected String defaultSuffix() {
        return "";
    }
}
