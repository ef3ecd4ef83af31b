/*
 * Turns a feature's event calendar, cached as a JSON array under the "event_calendars" suffix,
 * into a SessionList; fromJson is a thin wrapper that returns parse's result as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class EventCalendarTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public EventCalendarTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "event_calendars";
    }

    public SessionList parse(final String json) {

        SessionList days;
        // No stored value means an empty SessionList, never null.
        if (json == null) {
            days = new SessionList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            days = new SessionList(json2);
        }

        return days;
    }

}
