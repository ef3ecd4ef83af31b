/*
 * Local item linking a user, an item and an album, with fields read from snake_case JSON keys such
 * as "user_id", "item_id" and "album_id".
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class AlbumItem extends LocalItem {

	private final String userId;
	private final String itemId;
	private final String albumId;
	private final String featureSelectionId;

	public AlbumItem(JSONObject json) {
		super(json.toString());
		this.userId = JsonUtils.getString(json, "user_id");
		this.itemId = JsonUtils.getString(json, "item_id");
		this.albumId = JsonUtils.getString(json, "album_id");
		this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id");
	}

    /**
     * Identifies this record by the item it points to, not by the album or the user.
     */
    @Override
    public String getItemId() {
        return itemId;
    }

    public String getAlbumId() {
        return albumId;
    }
}
