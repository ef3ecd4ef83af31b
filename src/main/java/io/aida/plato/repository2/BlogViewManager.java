/*
 * Records blog views: the sync manager uses a view store for the current attendee and resource
 * key, and getUrl resolves "/blogs/{id}/view" under the feature id.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Like;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserBlogViewStore;

public class BlogViewManager extends BaseSyncManager<Like> {

	public BlogViewManager(Context context, String resourceKey, Level apiConfig) {
		super(context, resourceKey, apiConfig, new UserBlogViewStore(context, apiConfig, PrefsStore.getAttendeeIdentity(context), resourceKey));
	}

	@Override
	public String getUrl(String itemId) {
		return apiConfig.getFeatureJsonUrl(featureId, String.format("/blogs/%s/view", itemId));
	}
}
