/*
 * Posts a reminder that asks the user to reconfirm an appointment, with Cancel and Confirm
 * actions. From the "slot_request", "user" and level extras it builds three intents for
 * ConfirmMeetingModalActivity: a plain view, one with "reconfirm" set to true and one with
 * "cancel" set to true. Each is placed in its own back stack over the app's launch activity. A tap
 * on the body only shows the appointment, Confirm makes the fragment send the reconfirmation at
 * once, and Cancel opens its cancel dialog. The title and most of the message come from
 * StringResolver keys.
 */
package io.aida.plato.activities.book_appointments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.Level;
import io.aida.plato.Plato;
import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.Appointment;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

public class SendMeetingReconfirmationReminder extends BroadcastReceiver {

    /**
     * Replaced on every broadcast. It resolves strings for Plato.getLevel(), not for the level
     * extra that the intents carry.
     */
    protected StringResolver resolver;

    @Override
    public void onReceive(Context context, Intent intent) {

        resolver = new StringResolver(context, Plato.getLevel());


        String slotRequestText = intent.getStringExtra("slot_request");
        String userText = intent.getStringExtra("user");
        Level level = intent.getParcelableExtra("level");

        // Parsed only for the user-info name and getUpdated() used in the message; the intents
        // carry the original JSON text.
        Appointment slotRequest = new Appointment(JsonUtils.parse(slotRequestText));


        // The id is built the same way as in the morning reminder (truncated current time). It
        // serves as the notification id, the "close_notification_id" extra and the request code of
        // all three PendingIntents.
        int id = (int) (new Date()).getTime();

        Intent editIntent = new Intent(context, ConfirmMeetingModalActivity.class);
        editIntent.addCategory("Simple");
        new IntentBuilder(editIntent)
                .put("level", level)
                .put("user", userText)
                .put("close_notification_id", id)
                .put("slot_request", slotRequestText)
                .apply();

        Intent reconfirmIntent = new Intent(context, ConfirmMeetingModalActivity.class);
        // Each of the three intents has its own category, so Android treats them as distinct for
        // PendingIntent matching even though they share a request code. Without this they could
        // collapse into one PendingIntent.
        reconfirmIntent.addCategory("Reconfirm");
        // With "reconfirm" set, ConfirmMeetingFragment calls confirmAppointment as soon as its
        // content loads, without asking first.
        new IntentBuilder(reconfirmIntent)
                .put("level", level)
                .put("user", userText)
                .put("reconfirm", true)
                .put("close_notification_id", id)
                .put("slot_request", slotRequestText)
                .apply();

        Intent cancelIntent = new Intent(context, ConfirmMeetingModalActivity.class);
        cancelIntent.addCategory("Cancel");
        // With "cancel" set, the fragment opens its confirmation dialog, so nothing is cancelled
        // until the user accepts it there.
        new IntentBuilder(cancelIntent)
                .put("level", level)
                .put("user", userText)
                .put("cancel", true)
                .put("close_notification_id", id)
                .put("slot_request", slotRequestText)
                .apply();

        Intent mainIntent = new Intent(context, AppConstants.getLaunchActivity(context, level));
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(mainIntent)
                .put("level", level)
                .apply();


        // Used for a tap on the notification body: the launch activity with the plain appointment
        // view on top.
        PendingIntent pendingMainIntent = TaskStackBuilder.create(context)
                .addNextIntent(mainIntent)
                .addNextIntent(editIntent)
                .getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT);

        // Used for the Confirm action: the launch activity with the reconfirm intent on top.
        PendingIntent pendingReconfirmIntent = TaskStackBuilder.create(context)
                .addNextIntent(mainIntent)
                .addNextIntent(reconfirmIntent)
                .getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT);

        // Used for the Cancel action: the launch activity with the cancel intent on top.
        PendingIntent pendingCancelIntent = TaskStackBuilder.create(context)
                .addNextIntent(mainIntent)
                .addNextIntent(cancelIntent)
                .getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Two resolved strings with the attendee's full name between them, joined by single
        // spaces.
        String message =  resolver.getString("appointment.message.reconfirm_with") + " " + slotRequest.getUserInfo().getFullName() +
                " " + resolver.getString("appointment.message.tomorrow");

        // Empty when there is no end time, so the message then ends without a time.
        String scheduleEndTimeText = "";
        if (slotRequest.getUpdated() != null) {
            // The end time is appended as it is, using the Date string form.
            scheduleEndTimeText = " at " + slotRequest.getUpdated();
        }
        
        // Cancel is added before Confirm, so it comes first in the action row. The action labels
        // are fixed English text, while the title and body are resolved strings.
        android.app.Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(resolver.getString("appointment.labels.appointment_reconfirm"))
                .setContentText(message + scheduleEndTimeText)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingMainIntent)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message + scheduleEndTimeText))
                .addAction(new NotificationCompat.Action(R.drawable.notification_action_cancel, "Cancel", pendingCancelIntent))
                .addAction(new NotificationCompat.Action(R.drawable.notification_action_ok, "Confirm", pendingReconfirmIntent))
                .build();
        // FLAG_AUTO_CANCEL dismisses the notification when its content intent fires.
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification);
    }
}
