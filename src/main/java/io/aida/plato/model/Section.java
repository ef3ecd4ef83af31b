/*
 * Parses a section's title, id, required position and its published blogs as a PostList. getRank
 * reports the position.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Section extends RankedItem<Section> {
    private final String title;
    private final String id;
    private final int position;
    private final PostList publishedBlogs;

    public Section(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.id = JsonUtils.getString(json, "id");
        this.position = JsonUtils.getInt(json, "position");
        this.publishedBlogs = new PostList(JsonUtils.getArray(json, "published_blogs"));
    }

    public PostList getPublishedBlogs() {
        return publishedBlogs;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getRank() {
        return position;
    }
}
