/*
 * Parses a post from JSON into its text, cover, creators, time, like and comment counts, top
 * likers and an optional location, for ranked and notifiable views. Missing optional parts fall
 * back to defaults: empty title and content, zero counts and a null location.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class Post extends RankedItem<Post> implements Notifiable {
    private final String title;
    private final String content;
    private final CoverList cover;
    private final String identity;
    private final AttendeeList creators;
    private final Date time;
    private final LikeCount likes;
    private final Location location;
    private final int commentCount;
    private final AttendeeList topLikers;

    public Post(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.optString(json, "title", "");
        this.content = JsonUtils.optString(json, "content", "");
        this.cover = new CoverList(JsonUtils.getArray(json, "cover"));
        this.identity = JsonUtils.getString(json, "identity");
        this.creators = new AttendeeList(JsonUtils.getArray(json, "creators"));
        this.time = JsonUtils.getDate(json, "time");
        // A missing likes object is replaced by one with count 0, so getLikeCount returns 0
        // instead of failing.
        this.likes = new LikeCount(JsonUtils.optObject(json, "likes", new JsonBuilder().put("count", 0).build()));
        // The location stays null when it is absent, so callers of getLocation must check for
        // null.
        JSONObject loc = JsonUtils.optObject(json, "location", (JSONObject) null);
        if (loc != null) {
            this.location = new Location(loc);
        } else {
            location = null;
        }
        // The comment count sits inside a nested comments object. A missing object and a missing
        // count both give 0.
        JSONObject commentCount = JsonUtils.optObject(json, "comments", new JsonBuilder().put("count", 0).build());
        this.commentCount = JsonUtils.optInt(commentCount, "count", 0);
        this.topLikers = new AttendeeList(JsonUtils.getArray(json, "top_likers"));
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    public Date getTime() {
        return time;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    /**
     * Returns the same identity as getIdentity.
     */
    @Override
    public String getId2() {
        return identity;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean hasCover() {
        // True only when the cover list exists and holds at least one item.
        return cover != null && cover.getItems().size() > 0;
    }

    public CoverList getCover() {
        return cover;
    }

    public Attendee getFirstCreator() {
        // Null when the post has no creators.
        return creators.size() > 0 ? creators.get(0) : null;
    }

    @Override
    public AttendeeList getTopLikers() {
        return topLikers;
    }

    @Override
    public int getRank() {
        // Every post reports rank 0.
        return 0;
    }
}
