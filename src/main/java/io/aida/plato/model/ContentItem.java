/*
 * Builds one content entry from a JSON object, reading text, media links, a kind code, a position,
 * a time and an optional nested document. Its position serves as both its rank and its natural
 * order, so lists of these items sort in ascending position.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ContentItem extends RankedItem {

    private final String title;
    private final String description;
    private final int kind;
    private final String id;
    private final String imageUrl;
    private final String videoUrl;
    private final String videoId;
    private final int position;
    private final Document document;
    private final Date time;

    public ContentItem(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.kind = JsonUtils.getInt(json, "kind", 0);
        this.id = JsonUtils.getString(json, "id");
        this.imageUrl = JsonUtils.getString(json,"image_url", "");
        this.videoUrl = JsonUtils.getString(json,"video_url", "");
        this.videoId = JsonUtils.getString(json,"video_id", "");
        this.position = JsonUtils.getInt(json, "position", 0);
        this.time = JsonUtils.getDate(json, "time");
        // A missing "document" key yields null here, so the item then has no Document and callers
        // of getDocument must handle null.
        JSONObject documentJSON = JsonUtils.getJsonObject(json, "document", (JSONObject) null);
        this.document = documentJSON != null ? new Document(documentJSON) : null;
    }

    public Document getDocument() {
        return document;
    }

    public String getId() {
        return id;
    }

    /**
     * The cast means comparing against anything other than a ContentItem throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object ob) {
        return comparePosition((ContentItem) ob);
    }

    @Override
    public int compareRank(Ranked item) {
        return comparePosition((ContentItem) item);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRank() {
        return position;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public Date getTime() {
        return time;
    }

    /**
     * Negative when this item comes first: positions 1 and 3 give 1 - 3 = -2, so the item at
     * position 1 sorts earlier.
     */
    public int comparePosition(ContentItem contentItem) {
        return position - contentItem.position;
    }
}
