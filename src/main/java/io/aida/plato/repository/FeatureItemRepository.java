/*
 * Narrows the dirty-item storage to one feature by adding feature_id to every written row and to
 * every filter, keeping each filter string and its argument array in the same order.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;

public abstract class FeatureItemRepository<T extends LocalItem> extends DirtyItemRepository<T> {
    protected final String featureId;

    @Override
    protected String[] projection() {
        return new String[]{
                "id",
                key.getOrganisationIdKey(),
                "value",
                "dirty",
                "feature_id",
                "user_id",
                "item_id"};
    }

    public FeatureItemRepository(Context context, Level key, String userId, String featureId) {
        super(context, key, userId);
        this.featureId = featureId;
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), userId, featureId};
    }

    @Override
    protected String selectionDirty() {
        // There is no dirty clause here, so findAll lists all rows of the feature and only
        // findDirty adds dirty=1.
        return String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "user_id", "feature_id");
    }

    @Override
    protected String selection() {
        return String.format("%s=? and %s=? and %s=? and %s=?",
                key.getOrganisationIdKey(), "user_id",
                "feature_id", "item_id");
    }

    @Override
    protected String[] selectionArgsWith(String itemId) {
        return new String[]{key.getOrganisationId(), userId, featureId, itemId};
    }


    @Override
    protected void putValues(ContentValues values) {
        values.put("feature_id", featureId);
    }

    @Override
    protected abstract String tableSuffix();
}
