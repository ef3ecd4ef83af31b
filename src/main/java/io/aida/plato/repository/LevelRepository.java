/*
 * Keeps a single JSON value per scope, where the scope is the organisation id and, in subclasses,
 * also a feature, user or item. findOne and save both go through load, which turns the text into T
 * with fromJson and falls back to fromJson(null) on a parse failure. Subclasses supply tableName
 * and fromJson, and for narrower scopes matching selection, selectionArgs and putValues overrides.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.Level;

public abstract class LevelRepository<T> extends BaseRepository {
    protected final Level key;
    private final String[] columns;

    protected LevelRepository(Context context, Level key) {
        super(context);
        this.key = key;
        // Overrides run here, before subclass fields are assigned, so they may use only the key
        // argument.
        columns = projection(key);
    }

    protected String[] projection(Level key) {
        return new String[]{"id", key.getOrganisationIdKey(), "value"};
    }

    /**
     * Subclasses that build tableName from a suffix override this; one that implements only
     * tableName must not call it.
     */
    protected String tableSuffix() {
        throw new RuntimeException("Should not be used for level repository");
    }

    protected abstract String tableName();

    protected String selection() {
        return String.format("%s=?", key.getOrganisationIdKey());
    }

    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId()};
    }

    protected void putValues(ContentValues values) {
    }

    public T findOne() {
        String selection = selection();
        String[] selectionArgs = selectionArgs();

        Cursor cursor = null;

        try {
            cursor = database.query(tableName(), columns, selection, selectionArgs, null, null, null);
            // Each scope should hold one row; two or more matching rows throw rather than one
            // being chosen.
            if (cursor.getCount() > 1) {
                throw new RuntimeException("More than one Entity With the same id found");
            }

            if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                String data = cursor.getString(2);
                return load(data);
            }
            // No row yields whatever fromJson returns for null, which acts as the empty value.
            return load(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    // Falls back to the empty value when the stored data cannot be parsed
    public T load(String data) {
        T t;
        try {
            t = fromJson(data);
        } catch (Exception e) {
            Crashlytics.logException(e);
            // Any parse failure is reported and replaced by the null-input value, so
            // fromJson(null) must not throw.
            t = fromJson(null);
        }
        return t;
    }

    public T save(String data) {
        try {
            // Parsing before writing makes a failing fromJson fall back to the empty value, and
            // the raw data is still stored.
            T t = load(data);
            ContentValues values = new ContentValues();
            values.put(key.getOrganisationIdKey(), key.getOrganisationId());
            values.put("value", data);
            putValues(values);

            // Update or insert is chosen by a separate query, so repeated saves for a scope
            // rewrite one row.
            if (exists()) {
                String selection = selection();
                String[] selectionArgs = selectionArgs();

                database.update(tableName(), values, selection, selectionArgs);
            } else {
                database.insert(tableName(), null, values);
            }
            return t;
        } catch (Exception e) {
            Log.e("LevelFeatureRepository", "Error When Creating/Updating " + tableName() + " " + data, e);
            throw new RuntimeException(e);
        }
    }

    abstract protected T fromJson(String data);

    public void deleteAll() {
        // Filters on the organisation id alone, so subclass feature, user or item filters do not
        // apply and every row of the organisation in the table is removed.
        String selection = String.format("%s=?", key.getOrganisationIdKey());
        String[] selectionArgs = {key.getOrganisationId()};
        database.delete(tableName(), selection, selectionArgs);
    }

    private boolean exists() {
        String selection = selection();
        String[] selectionArgs = selectionArgs();

        // The filter text holds only ? placeholders, and rawQuery binds the values from
        // selectionArgs.
        String countQuery = "Select * from " + tableName() + " where " + selection;
        Cursor cursor = database.rawQuery(countQuery, selectionArgs);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }
}
