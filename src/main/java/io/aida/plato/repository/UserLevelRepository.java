/*
 * Scopes the single-value storage to one user in the organisation. Each write adds user_id, and
 * each lookup filters on organisation id then user id, with the table named from tableSuffix
 * through key.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;

public abstract class UserLevelRepository<T> extends LevelRepository<T> {
    protected final String userId;

    protected UserLevelRepository(Context context, String userId, Level key) {
        super(context, key);
        this.userId = userId;
    }

    @Override
    protected String[] projection(Level key) {
        return new String[]{"id", key.getOrganisationIdKey(), "value", "user_id"};
    }

    @Override
    protected String tableName() {
        return key.getOrganisationKey(tableSuffix());
    }

    @Override
    protected String selection() {
        return String.format("%s=? and %s=?", key.getOrganisationIdKey(), "user_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), userId};
    }

    @Override
    protected void putValues(ContentValues values) {
        values.put("user_id", userId);
    }

    @Override
    abstract protected String tableSuffix();
}
