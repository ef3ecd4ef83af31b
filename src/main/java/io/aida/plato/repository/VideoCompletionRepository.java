/*
 * Stores album items for one user, feature and album. Rows also carry album_id, single-item
 * operations match on it, and stored values are parsed into an AlbumItem, with null for null data.
 */
package io.aida.plato.repository;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AlbumItem;
import io.aida.plato.model.LocalItem;
import io.aida.plato.util.JsonUtils;

public class VideoCompletionRepository extends FeatureItemRepository {

    private String albumId;

    @Override
    protected LocalItem fromString(String data) {
        return parseAlbumItem(data);
    }

    @Override
    protected String[] projection() {
        return new String[]{
                "id",
                key.getOrganisationIdKey(),
                "value",
                "dirty",
                "feature_id",
                "user_id",
                "item_id",
                "album_id"};
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_video_completions");
    }

    protected AlbumItem parseAlbumItem(String data) {
        return data == null ? null : new AlbumItem(JsonUtils.parse(data));
    }

    public VideoCompletionRepository(Context context, Level key, String userId, String featureId, String albumId) {
        super(context, key, userId, featureId);
        this.albumId = albumId;
    }

    /**
     * album_id is the fifth placeholder, matched by the fifth argument from selectionArgsWith.
     * findAll and findDirty use the inherited selectionDirty, so their results are not limited to
     * this album.
     */
    @Override
    protected String selection() {
        return String.format("%s=? and %s=? and %s=? and %s=? and %s=?",
                key.getOrganisationIdKey(), "user_id",
                "feature_id", "item_id",
                "album_id");
    }

    @Override
    protected String[] selectionArgsWith(String itemId) {
        return new String[]{key.getOrganisationId(), userId, featureId, itemId, albumId};
    }

    @Override
    protected void putValues(ContentValues values) {
        values.put("feature_id", featureId);
        values.put("album_id", albumId);
    }


}
