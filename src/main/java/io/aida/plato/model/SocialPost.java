/*
 * Feed entry for a social post, parsed from JSON with defaults for likes and comments, and exposed
 * through the ListItem and Notifiable getters. Several getters map fields to differently named
 * slots: the title is the post text, getId returns the posting user's name, getId2 returns the
 * post id, and the subtitle is always "twitter". Its ordering puts newer entries first.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class SocialPost extends JsonModel implements Notifiable, FeedEntry {

	private final String text;
	private final String imageUrl;
	private final String identity;
	private final String id;
	private final String userName;
	private final String userImageUrl;
	private final String featureSelectionId;
	private final String socialId;
	private final String tagId;
	private final Boolean published;
	private final LikeCount likes;
	private final Date time;
	private final int commentCount;


	public SocialPost(JSONObject json) {
		super(json.toString());
		this.text = JsonUtils.getString(json, "text");
		this.imageUrl = JsonUtils.getString(json, "image_url");
		this.identity = JsonUtils.getString(json, "identity");
		this.id = JsonUtils.getString(json, "id");
		this.userName = JsonUtils.getString(json, "user");
		this.userImageUrl = JsonUtils.getString(json, "user_image_url");
		this.featureSelectionId = JsonUtils.getString(json, "feature_selection_id");
		this.socialId = JsonUtils.getString(json, "social_id");
		this.tagId = JsonUtils.getString(json, "tag_id");
		// Published defaults to false, so a post without the key counts as a draft.
		this.published = JsonUtils.getBoolean(json, "is_published", false);
		// A missing likes or comments object is replaced by {"count":0}, so both counts read 0.
		this.likes = new LikeCount(JsonUtils.getObject(json, "likes", new JsonBuilder().put("count", 0).build()));
		this.time = JsonUtils.getDate(json, "time");
		JSONObject comments = JsonUtils.getObject(json, "comments", new JsonBuilder().put("count", 0).build());
		this.commentCount = JsonUtils.getInt(comments, "count", 0);

	}

	public Boolean isPublished() {
		return published;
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
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getIdentity() {
		return identity;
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

    @Override
    public String getId() {
        return userName;
    }

    @Override
    public int getPosition() {
        // Returns the constant R.drawable.profile_default rather than a position.
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return "twitter";
    }

    @Override
    public int getCommentCount() {
		return commentCount;
	}

	@Override
	public AttendeeList getTopLikers() {
		// Returns a new empty list on every call.
		return new AttendeeList();
	}

	/**
	 * Orders entries by creation time, newest first: if this post is earlier than the other, it
	 * returns 1 and sorts after it. Equal times give 0, and an argument that is not a FeedEntry
	 * throws.
	 */
	@Override
    public int compareTo(Object o) {
        // determine if object is compatible
        if (!(o instanceof FeedEntry)) {
            throw new RuntimeException("Incompatible comparison");
        }
        FeedEntry d = (FeedEntry) o;
        return getCreatedAt().equals(d.getCreatedAt()) ? 0 : getCreatedAt().before(d.getCreatedAt()) ? 1 : -1;
    }
	
	@Override
	public boolean equals(Object o) {
		// Two SocialPosts are equal when their toString texts match; an object of any other type
		// is never equal.
		if(o instanceof SocialPost) {
			return this.toString().equals(o.toString());
		} else {
			return false;
		}
	}

	public boolean isDraft() {
		return !published;
	}
}
