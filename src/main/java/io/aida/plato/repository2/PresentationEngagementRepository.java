/*
 * Supplies the presentation server addresses for liking, unliking, commenting and listing likes
 * and comments; KeyedRepository, the superclass, makes the requests. Local like state lives in a
 * UserPresentationLikeRepository for the signed-in attendee and this resource key. Each address is
 * built by UrlHelper from the level, the resource key and a path under presentations/<id>.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.store.UserPresentationLikeRepository;

public class PresentationEngagementRepository extends KeyedRepository {


    public PresentationEngagementRepository(final Context context, final Level level, final String resourceKey) {

        super(context, level, resourceKey, new UserPresentationLikeRepository(context, level, PrefsStore.getAttendeeIdentity(context), resourceKey));
    }

    @Override
    protected String getLikeUrl(String resourceId) {
        return UrlHelper.build(level, resourceKey, String.format("presentations/%s/like", resourceId));
    }

    @Override
    protected String getUnlikeUrl(String resourceId) {

        return UrlHelper.build(level, resourceKey, String.format("presentations/%s/unlike", resourceId));
    }

    @Override
    protected String getCommentUrl(String resourceId) {

        return UrlHelper.build(level, resourceKey, String.format("presentations/%s/comment", resourceId));
    }

    @Override
    protected String getCommentsUrl(String resourceId) {
        return UrlHelper.build(level, resourceKey, String.format("presentations/%s/comments", resourceId));
    }

    @Override
    protected String getLikesUrl(String resourceId) {
        return UrlHelper.build(level, resourceKey, String.format("presentations/%s/likes", resourceId));
    }

    /**
     * Unlike getCommentsUrl, this address points at the presentation itself, with no trailing
     * segment.
     */
    @Override
    protected String getCommentsUrl2(String resourceId) {
        return UrlHelper.build(level, resourceKey, String.format("presentations/%s", resourceId));
    }


}
