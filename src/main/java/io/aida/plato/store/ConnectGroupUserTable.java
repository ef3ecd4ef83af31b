/*
 * Stores the attendee list for one item within a feature as a JSON array under the
 * "connect_group_users" suffix. The projection, the selection, its arguments and the written
 * values each add an item_id column, so rows for different items of the same feature stay apart.
 */
package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class ConnectGroupUserTable extends FeatureLevelRepository {

    private String itemId;

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public ConnectGroupUserTable(final Context context, final String featureId, final String itemId, final Level level) {
        super(context, featureId, level);
        this.itemId = itemId;
    }

    @Override
    protected String[] projection(final Level level) {
        // The organisation column name comes from the level passed in, so it differs by level.
        return new String[]{"id", level.getOrganisationIdKey(), "value", "feature_id", "item_id"};
    }

    @Override
    protected String selection() {
        // The placeholders are filled in order by selectionArgs, so both must keep the same order:
        // organisation, feature, item.
        return String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "feature_id", "item_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), featureId, itemId};
    }

    @Override
    protected String tableSuffix() {
        return "connect_group_users";
    }

    public AttendeeList parse(final String json) {

        AttendeeList attendees;
        // Null stored text gives an empty AttendeeList instead of null.
        if (json == null) {
            attendees = new AttendeeList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            attendees = new AttendeeList(json2);
        }

        return attendees;
    }

    @Override
    protected void putValues(final ContentValues values) {
        // The common columns are filled first; item_id is then added so the row matches the
        // selection above.
        super.putValues(values);
        values.put("item_id", itemId);
    }

}
