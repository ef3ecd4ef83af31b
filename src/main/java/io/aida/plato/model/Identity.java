/*
 * Reads an identity string and its album list from JSON, handing the raw JSON string to the base
 * model.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Identity extends JsonModel {

    private final String identity;
    private final AlbumList albums;

    public Identity(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.albums = new AlbumList(JsonUtils.getJsonArray(json, "albums"));
    }

    public AlbumList getAlbums() {
        return albums;
    }

}
