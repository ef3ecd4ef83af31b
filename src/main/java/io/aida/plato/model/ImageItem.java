/*
 * An image entry parsed from JSON, holding a URL and a position that serves as its rank. It also
 * derives a flat file name under which the image is stored locally.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ImageItem extends RankedItem<ImageItem> {

    private final String imageUrl;
    private final int position;

    public ImageItem(JSONObject jItem) {
        super(jItem.toString());
        this.imageUrl = JsonUtils.getString(jItem, "image_url");
        this.position = JsonUtils.getOrDefault(jItem, "position", 0);
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Takes the URL from its last "images/" to the end and turns slashes into underscores, so
     * ".../images/ab/c.png" becomes "images_ab_c.png". A null URL gives null.
     */
    public String getLocalFileName() {
        return imageUrl != null ? imageUrl.substring(imageUrl.lastIndexOf("images/"), imageUrl.length()).replace('/', '_') : null;
    }
}
