/*
 * Supplies the blog URLs for the like, unlike, comment, comments and likes actions of
 * KeyedRepository, backed by a like store for the current attendee and site.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.store.UserBlogLikeStore;

public class BlogManager extends KeyedRepository {

	public BlogManager(Context context, Level apiConfig, String siteId) {
		super(context, apiConfig, siteId, new UserBlogLikeStore(context, apiConfig, PrefsStore.getAttendeeIdentity(context), siteId));
	}

	/**
	 * Each URL puts the item id into a "blogs/%s/..." path and resolves it under the feature keyed
	 * by resourceKey. For item "42", this method gives the feature URL of "blogs/42/like".
	 */
	@Override
	protected String getLikeUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(resourceKey, String.format("blogs/%s/like", itemId));
	}

	@Override
	protected String getUnlikeUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(resourceKey, String.format("blogs/%s/unlike", itemId));
	}

	@Override
	protected String getCommentUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(resourceKey, String.format("blogs/%s/comment", itemId));
	}

	@Override
	protected String getCommentsUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(resourceKey, String.format("blogs/%s/comments", itemId));
	}

	@Override
	protected String getLikesUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(resourceKey, String.format("blogs/%s/likes", itemId));
	}
}
