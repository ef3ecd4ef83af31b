/*
 * Narrows the feature-level storage to one item: each row also carries item_id. The filter on
 * organisation, feature_id and item_id takes its arguments in that same order, so findOne, save
 * and delete act on one row per item.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;

public abstract class ItemLevelRepository<T> extends FeatureLevelRepository<T> {
    protected final String itemId;

    protected ItemLevelRepository(Context context, String featureId, Level key, String itemId) {
        super(context, featureId, key);
        this.itemId = itemId;
    }

    @Override
    protected String[] projection(Level key) {
        // Index 2 must stay value because findOne reads the stored data by position.
        return new String[]{"id", key.getOrganisationIdKey(), "value", "feature_id", "item_id"};
    }

    @Override
    protected String tableName() {
        return key.getOrganisationKey(tableSuffix());
    }

    @Override
    protected String selection() {
        return String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(),
                "feature_id", "item_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), featureId, itemId};
    }

    @Override
    protected void putValues(ContentValues values) {
        values.put("feature_id", featureId);
        values.put("item_id", itemId);
    }

    @Override
    public void delete() {
        String selection = selection();
        String[] selectionArgs = selectionArgs();

        database.delete(tableName(), selection, selectionArgs);
    }

    @Override
    protected abstract String tableSuffix();
}
