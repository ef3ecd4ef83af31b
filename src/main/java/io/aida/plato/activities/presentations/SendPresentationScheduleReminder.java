/*
 * Posts a reminder notification for a scheduled presentation when the broadcast arrives. The
 * intent carries the level, a feature id and the schedule as JSON. The presentation title is
 * looked up in the locally stored presentation list for the schedule's own feature id rather than
 * the extra. Tapping the notification opens the app's launch activity with the item's modal screen
 * stacked above it.
 */
package io.aida.plato.activities.presentations;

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
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.model.Announcement;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.model.ScheduledItem;
import io.aida.plato.store.PresentationStore;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

public class SendPresentationScheduleReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent receivedIntent) {

        String featureId = receivedIntent.getStringExtra("feature_id");
        String scheduleJsonString = receivedIntent.getStringExtra("presentation_schedule");
        ScheduledItem schedule = new ScheduledItem(JsonUtils.parse(scheduleJsonString));
        Level level = receivedIntent.getParcelableExtra("level");

        // Casting the current milliseconds to int keeps only the low 32 bits. The value is reused
        // as notification id, pending intent request code and close_notification_id, which ties
        // all three together.
        int receiptId = (int) new Date().getTime();

        Intent dismissIntent = new Intent(context, FeatureItemModalActivity.class);
        dismissIntent.addCategory("Simple");
        new IntentBuilder(dismissIntent)
                .put("level", level)
                .put("feature_id", featureId)
                .put("close_notification_id", receiptId)
                .put("item_id", schedule.getItemId())
                .build();

        Intent intent = new Intent(context, AppConstants.getLaunchActivity(context, level));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        new IntentBuilder(intent)
                .put("level", level)
                .build();

        // TaskStackBuilder puts the modal above the launch activity, so pressing back from the
        // modal lands in the app. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent =
                TaskStackBuilder.create(context)
                        .addNextIntent(intent)
                        .addNextIntent(dismissIntent)
                        .getPendingIntent(receiptId, PendingIntent.FLAG_ONE_SHOT);

        AnnouncementList announcements = (AnnouncementList) new PresentationStore(context, schedule.getFeatureId(), level).findOne();
        // The item is looked up in the stored list. If it is not there, no reminder is posted.
        Announcement announcement = announcements.findByIdentity(schedule.getItemId());
        if (announcement == null) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The minutes shown are capped at 30. With 1500 seconds left the text says 25, and with 59
        // seconds it says 0 because of integer division.
        long secondsToEvent = (schedule.getScheduledDate().getTime() - new Date().getTime()) / 1000;
        long interval = 30;
        // less than 30 minutes to Event
        if (secondsToEvent < 1800) {
            interval = secondsToEvent / 60;
        }

        String text = announcement.getSlideshow().getTitle() + " starts in " + interval + " minutes.";

        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Workout Reminder")
                .setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(text)
                ).setContentText(text)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingIntent).build();

        // Auto-cancel removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(receiptId, notification);
    }
}
