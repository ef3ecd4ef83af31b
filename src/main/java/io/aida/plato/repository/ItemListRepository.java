/*
 * Stores many entries per item within one organisation, user and feature, each entry in its own
 * row addressed by its row id. save always inserts a new row and records the row id on the item;
 * update and delete need that id and throw when the row is missing. The find methods read matching
 * rows, add the row id to each stored JSON object as database_id, join the objects into one array
 * string and pass it to fromString. When nothing matches, they pass null instead.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

public abstract class ItemListRepository<I extends LocalItem, T extends ArrayList<I>> extends BaseRepository {
    protected final Level key;
    /**
     * Built once in the constructor; findDirty and exists call projection() directly, which gives
     * the same columns.
     */
    private final String[] columns;
    private final String featureId;
    private final String userId;

    /**
     * Readers use indexes 0 for id, 2 for value and 6 for dirty, so this order must be kept.
     */
    protected String[] projection() {
        return new String[]{
                "id",
                key.getOrganisationIdKey(),
                "value",
                "feature_id",
                "user_id",
                "item_id",
                "dirty"};
    }

    public ItemListRepository(Context context, Level key, String userId, String featureId) {
        super(context);
        this.key = key;
        this.featureId = featureId;
        // key is assigned before projection runs because projection reads it.
        this.columns = projection();
        this.userId = userId;
    }

    /**
     * The filter includes item_id, so the result is every entry of one item in this feature for
     * this user.
     */
    public T findByFeature(String itemId) {
        String selection = selection();
        String[] selectionArgs = selectionArgs(itemId);

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), columns, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                // An empty match gives fromString(null) rather than an empty array, so the
                // subclass decides what an empty result is.
                return fromString(null);
            }
            JsonArrayBuilder builder = new JsonArrayBuilder();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(2);
                // This is the only finder that also adds the dirty flag; for example, row 7 with
                // dirty 1 yields its stored object with database_id 7 and dirty 1 added.
                builder.add(new JsonBuilder(JsonUtils.parse(data))
                        .put("database_id", cursor.getLong(0))
                        .put("dirty", cursor.getInt(6))
                        .build());
                cursor.moveToNext();
            }
            String json = builder.build().toString();
            return fromString(json);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * This always inserts and never updates, so saving the same item twice gives two rows with
     * different ids. The new row id becomes the item's sync id for later update, delete or
     * markClean.
     */
    public I save(I t, boolean clean) {
        try {
            ContentValues values = new ContentValues();
            values.put(key.getOrganisationIdKey(), key.getOrganisationId());
            values.put("value", t.toString());
            values.put("user_id", userId);
            values.put("item_id", t.getItemId());
            values.put("dirty", clean ? 0 : 1);
            putValues(values);

            long row_id = database.insert(tableSuffix(), null, values);
            // insert reports failure as -1 instead of throwing, so the failure is turned into an
            // exception here.
            if (row_id == -1)
                throw new RuntimeException("insert failed " + t.toString());

            t.setSyncId(row_id);
            return t;
        } catch (Exception e) {
            Log.e("SMFIR", "Error When Creating/Updating " + tableSuffix() + " " + t.toString(), e);
            throw new RuntimeException(e);
        }
    }

    public I update(I t, long id, boolean clean) {
        try {
            ContentValues values = new ContentValues();
            values.put(key.getOrganisationIdKey(), key.getOrganisationId());
            values.put("value", t.toString());
            values.put("user_id", userId);
            values.put("item_id", t.getItemId());
            values.put("dirty", clean ? 0 : 1);
            putValues(values);

            // id must be the row id from save or a finder's database_id, and the row must also
            // match this item, user, feature and organisation; otherwise the update is refused.
            if (exists(t.getItemId(), id)) {

                // These are selection's four columns plus id, with the arguments in the same
                // order.
                String selection = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
                String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId, t.getItemId(), String.valueOf(id)};

                database.update(tableSuffix(), values, selection, selectionArgs);
            } else {
                throw new RuntimeException("item to update doesn not exist");
            }
            return t;
        } catch (Exception e) {
            Log.e("SMFIR", "Error When Creating/Updating " + tableSuffix() + " " + t.toString(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Deletes exactly one entry row. As in update, a missing row throws, and the exception is
     * logged and rethrown wrapped.
     */
    public I delete(I t, long id) {
        try {

            if (exists(t.getItemId(), id)) {

                String selection = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
                String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId, t.getItemId(), String.valueOf(id)};

                database.delete(tableSuffix(), selection, selectionArgs);
            } else {
                throw new RuntimeException("item to update doesn not exist");
            }
            return t;
        } catch (Exception e) {
            Log.e("SMFIR", "Error When Creating/Updating " + tableSuffix() + " " + t.toString(), e);
            throw new RuntimeException(e);
        }
    }

    public abstract T fromString(String data);

    public T findAll() {
        // Lists every entry of this user in the feature, across all item ids.
        String selection = String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id");
        String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId};

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), columns, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return fromString(null);
            }
            JsonArrayBuilder builder = new JsonArrayBuilder();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(2);
                builder.add(new JsonBuilder(JsonUtils.parse(data))
                        .put("database_id", cursor.getLong(0))
                        .build());
                cursor.moveToNext();
            }
            String json = builder.build().toString();
            return fromString(json);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public T findByUser() {
        // There is no feature filter here, so entries from all features for this user in the
        // organisation are returned.
        String selection = String.format("%s=? and %s=?", key.getOrganisationIdKey(), "user_id");
        String[] selectionArgs = new String[]{key.getOrganisationId(), userId};

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), columns, selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return fromString(null);
            }
            JsonArrayBuilder builder = new JsonArrayBuilder();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(2);
                builder.add(new JsonBuilder(JsonUtils.parse(data))
                        .put("database_id", cursor.getLong(0))
                        .build());
                cursor.moveToNext();
            }
            String json = builder.build().toString();
            return fromString(json);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public T findDirty() {
        // Same scope as findAll, limited to rows not yet marked clean.
        String selection = String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id") + " and dirty=1";
        String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId};

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), projection(), selection, selectionArgs, null, null, null);
            if (cursor.getCount() == 0) {
                return fromString(null);
            }
            JsonArrayBuilder builder = new JsonArrayBuilder();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(2);
                builder.add(new JsonBuilder(JsonUtils.parse(data))
                        .put("database_id", cursor.getLong(0))
                        .build());
                cursor.moveToNext();
            }
            String json = builder.build().toString();
            return fromString(json);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void markClean(I result) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);

        // The five arguments match selection() and the row id; only the row of this entry is
        // marked clean, other unsent entries of the same item stay dirty.
        String selection = selection() + " and dirty=1 and id=?";
        String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId, result.getItemId(), String.valueOf(result.getSyncId())};

        database.update(tableSuffix(), values, selection, selectionArgs);
    }

    /**
     * Checks one specific entry row rather than just the item, so update and delete can tell a
     * stale row id from a live one.
     */
    private boolean exists(String itemId, long id) {
        String selection = String.format("%s=? and %s=? and %s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id", "item_id", "id");
        String[] selectionArgs = new String[]{key.getOrganisationId(), userId, featureId, itemId, String.valueOf(id)};

        Cursor cursor = database.query(tableSuffix(), projection(), selection, selectionArgs, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    /**
     * Filters on all entries of one item. The argument order must match selectionArgs and the
     * array built in markClean.
     */
    protected String selection() {
        return String.format("%s=? and %s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id", "item_id");
    }

    protected String[] selectionArgs(String itemId) {
        return new String[]{key.getOrganisationId(), userId, featureId, itemId};
    }

    /**
     * feature_id goes on every write so that rows match the readers' feature filters.
     */
    protected void putValues(ContentValues values) {
        values.put("feature_id", featureId);
    }

    abstract protected String tableSuffix();
}
