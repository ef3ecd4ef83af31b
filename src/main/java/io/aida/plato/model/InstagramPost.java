/*
 * Represents one social post parsed from JSON and exposes it through the Notifiable and FeedEntry
 * views used by feeds. Likes and comments arrive as nested objects whose count falls back to zero
 * when missing, and posts sort newest first by their time field.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class InstagramPost extends JsonModel implements Notifiable, FeedEntry {

    private final String text;
    private final String imageUrl;
    private final String featureSelectionId;
    private final String tagId;
    private final String identity;
    private final String id;
    private final String socialId;
    private final String user;
    private final Boolean published;
    private final String userImageUrl;
    private final LikeCount likes;
    private final Date time;
    private final int commentCount;

    public Boolean isPublished() {
        return published;
    }

    /**
     * Does nothing; the post keeps no state tied to being shown or hidden.
     */
    public void onShown() {
    }

    public void onHidden() {
    }

    public InstagramPost(JSONObject json) {
        super(json.toString());
        this.text = JsonUtils.getString(json, "text");
        this.imageUrl = JsonUtils.getString(json, "image_url");
        this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id");
        this.tagId = JsonUtils.getString(json, "tag_id");
        this.identity = JsonUtils.getString(json, "identity");
        this.id = JsonUtils.getString(json, "id");
        this.socialId = JsonUtils.getString(json, "social_id");
        this.user = JsonUtils.getString(json, "user");
        // A missing "is_published" key means unpublished.
        this.published = JsonUtils.getBoolean(json, "is_published", false);
        this.userImageUrl = JsonUtils.getString(json, "user_image_url");
        // Fallback object with a count of 0, so LikeCount still receives an object when "likes" is
        // absent.
        JSONObject defaultLikes = new JsonBuilder().put("count", 0).build();
        this.likes = new LikeCount(JsonUtils.getJsonObject(json, "likes", defaultLikes));
        this.time = JsonUtils.getDate(json, "time");
        // Comments are read only for their count; with no "comments" key the fallback object
        // yields 0.
        JSONObject commentsJSON = JsonUtils.getJsonObject(json, "comments", new JsonBuilder().put("count", 0).build());
        this.commentCount = JsonUtils.getInt(commentsJSON, "count", 0);
    }

    public String getSocialId() {
        return socialId;
    }

    public String getTagId() {
        return tagId;
    }

    public String getFeatureSelectionId() {
        return featureSelectionId;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public String getId2() {
        return id;
    }

    @Override
    public Date getCreatedAt() {
        return time;
    }

    @Override
    public Date getTimestamp() {
        return getCreatedAt();
    }

    @Override
    public String getTitle() {
        return text;
    }

    /**
     * Fixed label rather than a value from the JSON.
     */
    @Override
    public String getSubtitle() {
        return "instagram";
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    /**
     * Returns a new empty list on every call, since no likers are parsed for these posts.
     */
    @Override
    public AttendeeList getTopLikers() {
        return new AttendeeList();
    }

    /**
     * Later times come first: if this post is at 10:00 and the other at 11:00, before() is true
     * and 1 is returned, so this post sorts after. Both entries need a non-null creation time, and
     * a non-FeedEntry argument throws RuntimeException.
     */
    @Override
    public int compareTo(Object ob) {
        if (ob instanceof FeedEntry) {
            FeedEntry other = (FeedEntry) ob;
            return getCreatedAt().equals(other.getCreatedAt()) ? 0 :
                    getCreatedAt().before(other.getCreatedAt()) ? 1 : -1;
        } else {
            throw new RuntimeException("Incompatible comparison");
        }
    }

    /**
     * Equality compares the base model's string form, so two posts parsed from identical JSON text
     * are equal.
     */
    @Override
    public boolean equals(Object ob) {
        return ob instanceof InstagramPost ? toString().equals(ob.toString()) : false;
    }

    /**
     * Unboxes the published flag set in the constructor.
     */
    public boolean isUnpublished() {
        return !published;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getId() {
        return user;
    }

    @Override
    public int getPosition() {
        return R.drawable.profile_default;
    }

    @Override
    public String getIdentity() {
        return identity;
    }
}
