package io.aida.plato.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;

import io.aida.plato.Level;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

/**
 * A notification sent to the attendees: a feed entry of type "Notification" that can be liked,
 * commented, pinned, badged and carry a link and an action button. The statics show one as a
 * system notification or in a dialog, and turn its link into an Intent.
 */
public class Notification2 extends JsonModel implements Notifiable, FeedEntry {
    private final String identity;
    private final String title;
    private final String message;
    private final String imageUrl;
    private final String logoUrl;
    private final String linkUrl;
    private final String actionText;
    private final String actionUrl;
    private final String badgeText;
    private final String badgeColor;
    private final boolean pinned;
    private final Date time;
    private final LikeCount likes;
    private final int commentCount;
    private final AttendeeList topLikers;

    public Notification2(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.title = JsonUtils.getString(json, "title");
        this.message = JsonUtils.getString(json, "message");
        this.imageUrl = JsonUtils.getString(json, "image_url");
        this.logoUrl = JsonUtils.getString(json, "logo_url");
        this.linkUrl = JsonUtils.getString(json, "link_url");
        this.actionText = JsonUtils.getString(json, "action_text");
        this.actionUrl = JsonUtils.getString(json, "action_url");
        this.badgeText = JsonUtils.getString(json, "badge_text");
        this.badgeColor = JsonUtils.getString(json, "badge_color");
        this.pinned = JsonUtils.getBoolean(json, "is_pinned", false);
        this.time = JsonUtils.getDate(json, "time");
        // Missing likes or comments count as 0.
        this.likes = new LikeCount(JsonUtils.getJSONObject(json, "likes", new JsonBuilder().put("count", 0).build()));
        this.commentCount = JsonUtils.getInt(JsonUtils.getJSONObject(json, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
        this.topLikers = new AttendeeList(JsonUtils.getJSONArray(json, "top_likers"));
    }

    public String getTitle2() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * The link as a ResourceUri, or null when there is none.
     */
    public ResourceUri getLink() {
        return StringUtils.isNotBlank(linkUrl) ? new ResourceUri(linkUrl) : null;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public String getBadgeColor() {
        return badgeColor;
    }

    public boolean getPinned() {
        return pinned;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public AttendeeList getTopLikers() {
        return topLikers;
    }

    @Override
    public String getId2() {
        return identity;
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
        return message;
    }

    @Override
    public String getId() {
        return title;
    }

    @Override
    public int getPosition() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getSubtitle() {
        return "Notification";
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Newest first, as in the other feed entries.
     */
    @Override
    public int compareTo(Object o) {
        if (!(o instanceof FeedEntry)) throw new RuntimeException("Incompatible comparison");
        FeedEntry other = (FeedEntry) o;
        return getCreatedAt().equals(other.getCreatedAt()) ? 0 : getCreatedAt().before(other.getCreatedAt()) ? 1 : -1;
    }

    /**
     * An Intent that opens the link, or null when the link is not a web address.
     */
    public static Intent buildIntent(Context context, ResourceUri link, Level level) {
        String scheme = link.getScheme();
        if (!"http".equals(scheme) && !"https".equals(scheme)) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUri().substring(1)));
    }

    /**
     * Posts a push message as a system notification. A tap opens the link, or the app when the
     * link cannot be opened. The notification id is used as the tag, so a newer message with the
     * same id replaces the older one.
     */
    public static void show(Context context, Level level, String title, String message, String imageUrl, String linkUrl, String actionText, String id) {
        Intent intent = StringUtils.isNotBlank(linkUrl) ? buildIntent(context, new ResourceUri(linkUrl), level) : null;
        if (intent == null) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, 0, notification);
    }

    /**
     * Shows a notification inside the app in a dialog. The action button, labelled with the action
     * text or "Show", appears only when the link can be opened.
     */
    public static void openNotification(final FragmentActivity activity, Level level, String title, String message, String imageUrl, String linkUrl, String actionText, String id) {
        final Intent intent = StringUtils.isNotBlank(linkUrl) ? buildIntent(activity, new ResourceUri(linkUrl), level) : null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message);
        if (intent != null) {
            builder.setPositiveButton(StringUtils.isNotBlank(actionText) ? actionText : "Show", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(intent);
                }
            });
            builder.setNegativeButton("Cancel", null);
        } else {
            builder.setPositiveButton("Ok", null);
        }
        builder.show();
    }
}
