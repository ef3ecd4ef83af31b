/*
 * Posts a notification when a session reminder broadcast arrives. The session comes from the
 * intent's "session" JSON extra, along with the level and feature id. Tapping the notification
 * opens a back stack with the app's launch activity beneath FeatureItemModalActivity for that
 * session. The text is built from resolved strings and includes the location name when the session
 * has one.
 */
package io.aida.plato.activities.agenda;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.model.Session2;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

public class SendSessionReminder extends BroadcastReceiver {

    @Override

    public void onReceive(Context context, Intent intent) {
        String sessionJson = intent.getStringExtra("session");

        // The "session" extra must hold session JSON; it is parsed here and its identity selects
        // the item to open.
        Session2 session = new Session2(JsonUtils.parse(sessionJson));
        Level level = intent.getParcelableExtra("level");

        Intent itemViewIntent = new Intent(context, FeatureItemModalActivity.class);
        itemViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentBuilder itemViewIntentBuilder = new IntentBuilder(itemViewIntent).putParcelable("level", level)
                .put("feature_id", intent.getStringExtra("feature_id"))
                .put("item_id", session.getIdentity());

        itemViewIntentBuilder.build();

        Intent launchIntent = new Intent(context, AppConstants.getLaunchActivity(context, level));
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        IntentBuilder builder = new IntentBuilder(launchIntent).putParcelable("level", level);
        builder.build();

        // The launch intent is added first, so Back from the session screen returns to the app's
        // launch activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(launchIntent);
        stackBuilder.addNextIntent(itemViewIntent);

        // FLAG_ONE_SHOT lets the notification's intent fire only once; the notification id is the
        // request code, so each reminder gets its own pending intent.
        int notificationId = (int) new Date().getTime();
        // The int cast keeps only the low 32 bits of the millisecond time, so the id can be
        // negative; two reminders in the same millisecond would share an id.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                notificationId,
                PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        StringResolver r = new StringResolver(context, level);
        // This default text is replaced below when the session has a location, so the location's
        // name can be appended.
        String message = session.getTitle() + " " + r.resolve("session.message.rsvp_start");
        if (session.getLocation() != null) {
            message = session.getTitle() + " " + r.resolve("session.message.rsvp_start_with_location") + " " + session.getLocation().getName();
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                .setContentTitle(session.getTitle())
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();
        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Using the request code as the notification id means a reminder with the same id replaces
        // the earlier one instead of adding another.
        notificationManager.notify(notificationId, notification);
    }
}
