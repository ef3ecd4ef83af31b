/*
 * Gives SocialService, the superclass, the server addresses for comments and likes on private
 * messages, built by UrlHelper from the level alone. Like state is kept in a
 * UserPrivateMessagesLikeRepository for the signed-in attendee. Asking for the like or unlike
 * address throws a RuntimeException, so callers must not use those paths for private messages.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.store.UserPrivateMessagesLikeRepository;

public class PrivateMessageEngagementRepository extends SocialService {


    public PrivateMessageEngagementRepository(Context context, Level level) {

        super(context, level, new UserPrivateMessagesLikeRepository(context, level, "", PrefsStore.getAttendeeIdentity(context)));
    }

    @Override
    protected String getLikeUrl(String resourceId) {
        throw new RuntimeException("Not valid for private message");
    }

    @Override
    protected String getUnlikeUrl(String resourceId) {
        throw new RuntimeException("Not valid for private message");
    }

    @Override
    protected String getCommentUrl(String resourceId) {

        return UrlHelper.build(level, String.format("private_messages/%s/comment", resourceId));
    }

    @Override
    protected String getCommentsUrl(String resourceId) {
        return UrlHelper.build(level, String.format("private_messages/%s/comments", resourceId));
    }

    @Override
    protected String getLikesUrl(String resourceId) {
        return UrlHelper.build(level, String.format("private_messages/%s/likes", resourceId));
    }
}
