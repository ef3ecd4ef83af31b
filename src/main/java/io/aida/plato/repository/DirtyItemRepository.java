/*
 * Stores one LocalItem per organisation, user and item id as a text value with a dirty flag, so
 * locally changed items can be found and later marked clean. save writes the item's toString form,
 * updating a matching row or inserting one. findOne, findAll and findDirty read rows back through
 * fromString and build. Filter strings come from selection and selectionDirty, and their argument
 * arrays from selectionArgsWith and selectionArgs; subclasses override both sides of a pair
 * together so the placeholders and arguments line up.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;

import java.util.ArrayList;

public abstract class DirtyItemRepository<T extends LocalItem> extends BaseRepository {
    protected final Level key;
    protected final String[] columns;
    protected final String userId;

    /**
     * Readers use column indexes, with 0 for the row id, 2 for the value and 3 for the dirty flag,
     * so overrides must keep those positions. It runs from the constructor before subclass fields
     * are assigned, so overrides may read key but not their own fields.
     */
    protected String[] projection() {
        return new String[]{
                "id",
                key.getOrganisationIdKey(),
                "value",
                "dirty",
                "user_id",
                "item_id"};
    }

    public DirtyItemRepository(Context context, Level key, String userId) {
        super(context);
        this.key = key;
        // key is assigned first because projection reads it.
        this.columns = projection();
        this.userId = userId;
    }

    // Attaches the row id and the dirty flag to the parsed item
    public T build(long id, int dirty, String data) {
        T t = fromString(data);
        // fromString may return null, and then the null is returned unchanged.
        if (t != null) {
            t.setSyncId(id);
            t.setFlagged(dirty == 1);
        }
        return t;
    }

    public T findOne(String itemId) {
        String selection = selection();
        String[] selectionArgs = selectionArgsWith(itemId);

        Cursor cursor = database.query(tableSuffix(), columns, selection, selectionArgs, null, null, null);
        try {
            // A second row for the same filter is treated as an error rather than picking one of
            // them.
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }
            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String value = cursor.getString(2);
                return build(cursor.getLong(0), cursor.getInt(3),value);
            } else {
                // With no row, fromString(null) still runs with id -1 and the flag off, so its
                // result is the "missing" value; a subclass that returns null for null makes
                // findOne return null.
                return build(-1, 0, null);
            }
        } finally {
            cursor.close();
        }
    }

    abstract protected T fromString(String data);

    public T save(T t, boolean clear) {
        try {
            ContentValues values = new ContentValues();
            values.put(key.getOrganisationIdKey(), key.getOrganisationId());
            values.put("value", t.toString());
            values.put("user_id", userId);
            values.put("item_id", t.getItemId());
            // For example, save(item, false) sets dirty to 1 and leaves the row for findDirty to
            // pick up.
            values.put("dirty", clear ? 0 : 1);
            // Subclasses add their own scoping columns here, such as feature_id, which selection
            // must then also filter on.
            putValues(values);

            // A separate query with the same filter chooses between update and insert, so a second
            // save for the same item id rewrites the row rather than adding one.
            if (exists(t.getItemId())) {
                String selection = selection();
                String[] selectionArgs = selectionArgsWith(t.getItemId());

                database.update(tableSuffix(), values, selection, selectionArgs);
            } else {
                database.insert(tableSuffix(), null, values);
            }
            return t;
        } catch (Exception e) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableSuffix() + " " + t.toString(), e);
            throw new RuntimeException(e);
        }
    }

    public void delete(T item) {
        String selection = selection();
        String[] selectionArgs = selectionArgsWith(item.getItemId());
        database.delete(tableSuffix(), selection, selectionArgs);
    }

    private boolean exists(String itemId) {
        String selection = selection();
        String[] selectionArgs = selectionArgsWith(itemId);

        Cursor cursor = database.query(tableSuffix(), projection(), selection, selectionArgs, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public ArrayList<T> findAll() {
        // In this class selectionDirty already ends in dirty=1, so findAll returns only dirty
        // rows. FeatureItemRepository's override drops that clause, and findAll then returns every
        // row in the scope.
        String selection = selectionDirty();
        String[] selectionArgs = selectionArgs();
        ArrayList<T> list = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), projection(), selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String data = cursor.getString(2);
                    list.add(build(cursor.getLong(0), cursor.getInt(3),data));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public ArrayList<T> findDirty() {
        // The appended dirty=1 keeps the list to unsent rows whichever selectionDirty a subclass
        // supplies.
        String selection = selectionDirty() + " and dirty=1";
        String[] selectionArgs = selectionArgs();
        ArrayList<T> list = new ArrayList<>();

        Cursor cursor = null;

        try {
            cursor = database.query(tableSuffix(), projection(), selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String data = cursor.getString(2);
                    list.add(build(cursor.getLong(0), cursor.getInt(3),data));
                    cursor.moveToNext();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public void markClean(T result) {
        ContentValues values = new ContentValues();
        values.put("dirty", 0);

        // Only a row that is still dirty is updated; if the row is already clean, nothing changes.
        String selection = selection() + " and dirty=1";
        String[] selectionArgs = selectionArgsWith(result.getItemId());

        database.update(tableSuffix(), values, selection, selectionArgs);
    }

    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), userId};
    }

    protected String selectionDirty() {
        return String.format("%s=? and %s=?", key.getOrganisationIdKey(), "user_id") + " and dirty=1";
    }

    protected String selection() {
        return String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "item_id");
    }

    protected String[] selectionArgsWith(String itemId) {
        return new String[]{key.getOrganisationId(), userId, itemId};
    }

    protected void putValues(ContentValues values) {
    }

    abstract protected String tableSuffix();
}
