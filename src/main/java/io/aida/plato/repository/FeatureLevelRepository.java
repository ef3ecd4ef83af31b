/*
 * Keeps one JSON value per organisation and feature. putValues writes feature_id, selection and
 * selectionArgs filter on it, and the table name is built from the subclass's tableSuffix through
 * key.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;

public abstract class FeatureLevelRepository<T> extends LevelRepository<T> {
    protected final String featureId;

    protected FeatureLevelRepository(Context context, String featureId, Level key) {
        super(context, key);
        this.featureId = featureId;
    }

    @Override
    protected String[] projection(Level key) {
        return new String[]{"id", key.getOrganisationIdKey(), "value", "feature_id"};
    }

    @Override
    protected String tableName() {
        return key.getOrganisationKey(tableSuffix());
    }

    @Override
    protected String selection() {
        return String.format("%s=? and %s=?", key.getOrganisationIdKey(), "feature_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), featureId};
    }

    @Override
    protected void putValues(ContentValues values) {
        values.put("feature_id", featureId);
    }

    /**
     * Removes only the rows of this organisation and feature, while the inherited deleteAll
     * removes every row of the organisation.
     */
    public void delete() {
        String selection = selection();
        String[] selectionArgs = selectionArgs();

        database.delete(tableName(), selection, selectionArgs);
    }

    @Override
    abstract protected String tableSuffix();
}
