/*
 * Posts a morning reminder for an appointment when its broadcast arrives. The intent carries the
 * appointment JSON in "slot_request", the attendee JSON in "user", and the level. Tapping the
 * notification opens ConfirmMeetingModalActivity over the app's launch activity with the same
 * appointment and no "slot", so the fragment shows it in appointment mode with neither flag set.
 * The message gives the name from the appointment's user info and the start time.
 */
package io.aida.plato.activities.book_appointments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.model.Appointment;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SendMeetingMorningReminder extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String slotRequestText = intent.getStringExtra("slot_request");
        String userText = intent.getStringExtra("user");

        Appointment slotRequest = new Appointment(JsonUtils.parse(slotRequestText));
        Level level = intent.getParcelableExtra("level");
        // Casting the current time in milliseconds to int keeps only its low 32 bits, so
        // 4,294,967,301 becomes 5. The result is the notification id, the request code and the
        // "close_notification_id" extra.
        int id = (int) (new Date()).getTime();

        Intent editIntent = new Intent(context, ConfirmMeetingModalActivity.class);
        editIntent.addCategory("Simple");
        new IntentBuilder(editIntent)
                .put("level", level)
                .put("user", userText)
                .put("close_notification_id", id)
                .put("slot_request", slotRequestText)
                .apply();

        Intent mainIntent = new Intent(context, AppConstants.getLaunchActivity(context, level));
        // CLEAR_TOP removes activities above an existing launch activity instead of stacking a new
        // one over them.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        new IntentBuilder(mainIntent)
                .put("level", level)
                .apply();


        // The main activity goes under the modal so Back from the modal lands in the app. Request
        // code id keeps each reminder's PendingIntent separate; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent pendingMainIntent = TaskStackBuilder.create(context)
                .addNextIntent(mainIntent)
                .addNextIntent(editIntent)
                .getPendingIntent(id, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // "h:mm a" gives a 12-hour time such as 2:05 PM, formatted in the device's default locale
        // and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        String message = "You have an appointment today with " + slotRequest.getUserInfo().getFullName() +
                " at " + sdf.format(slotRequest.getStart());
        
        android.app.Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle("Appointment Reminder")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentIntent(pendingMainIntent)
                .build();
        // FLAG_AUTO_CANCEL removes the notification once its content is tapped.
        notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(id, notification);
    }
}
