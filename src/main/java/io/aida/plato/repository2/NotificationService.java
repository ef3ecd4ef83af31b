/*
 * SocialService for notifications: it only maps a notification key to the like, unlike, comment,
 * comments and likes URLs under the level's JSON URLs, e.g. key "n1" gives
 * "notifications/n1/like"; the requests themselves come from SocialService. Its interaction
 * repository is a UserNotificationLikeRepository scoped to the stored attendee identity.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.store.UserNotificationLikeRepository;

public class NotificationService extends SocialService {

    public NotificationService(Context context, Level session) {
        super(context, session, new UserNotificationLikeRepository(context, session, PrefsStore.getAttendeeIdentity(context)));
    }

    @Override
    protected String getLikeUrl(String resourceKey) {
        return this.level.getJsonUrl(String.format("notifications/%s/like", resourceKey));
    }

    @Override
    protected String getUnlikeUrl(String resourceKey) {
        return this.level.getJsonUrl(String.format("notifications/%s/unlike", resourceKey));
    }

    @Override
    protected String getCommentUrl(String resourceKey) {
       return this.level.getJsonUrl(String.format("notifications/%s/comment", resourceKey));
    }

    @Override
    protected String getCommentsUrl(String resourceKey) {
        return this.level.getJsonUrl(String.format("notifications/%s/comments", resourceKey));
    }

    @Override
    protected String getLikesUrl(String resourceKey) {
        return this.level.getJsonUrl(String.format("notifications/%s/likes", resourceKey));
    }
}
