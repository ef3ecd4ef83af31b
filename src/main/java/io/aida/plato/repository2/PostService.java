/*
 * KeyedRepository for posts within one feature: like, unlike, comment, comments and single-post
 * URLs go through getFeatureJsonUrl with the stored resourceKey, while the likes URL uses plain
 * getJsonUrl. Its interaction store is a UserPostLikeRepository scoped to the attendee identity
 * and the feature key.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.store.UserPostLikeRepository;

public class PostService extends KeyedRepository {
    public PostService(Context context, Level session, String resourceKey) {
        super(context, session, resourceKey, new UserPostLikeRepository(context, session,
                PrefsStore.getAttendeeIdentity(context), resourceKey));
    }

    @Override
    protected String getLikeUrl(String resourceKey) {
        // The parameter shadows the field: this.resourceKey picks the feature and the argument is
        // the post id, e.g. "posts/5/like".
        return this.level.getFeatureJsonUrl(this.resourceKey, String.format("posts/%s/like", resourceKey));
    }

    @Override
    protected String getUnlikeUrl(String resourceKey) {
        return this.level.getFeatureJsonUrl(this.resourceKey, String.format("posts/%s/unlike", resourceKey));
    }

    @Override
    protected String getCommentUrl(String resourceKey) {
        return this.level.getFeatureJsonUrl(this.resourceKey, String.format("posts/%s/comment", resourceKey));
    }

    @Override
    protected String getCommentsUrl(String resourceKey) {
        return this.level.getFeatureJsonUrl(this.resourceKey, String.format("posts/%s/comments", resourceKey));
    }

    @Override
    protected String getLikesUrl(String resourceKey) {
        return this.level.getJsonUrl(String.format("posts/%s/likes", resourceKey));
    }

    @Override
    protected String getCommentsUrl2(String resourceKey) {
        // Supplies the URL of the post itself, which loadItem in SocialService needs.
        return this.level.getFeatureJsonUrl(this.resourceKey, String.format("posts/%s", resourceKey));
    }
}
