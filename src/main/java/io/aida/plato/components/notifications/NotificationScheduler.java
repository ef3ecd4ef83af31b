/*
 * Sets and clears one-shot wake-up alarms that broadcast to a given component with an action, a
 * data URI and optional extras. schedule and cancel both build their PendingIntent through
 * createPendingIntent, so a cancel call matches the alarm made with the same action, data and
 * component.
 */
package io.aida.plato.components.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Date;

public class NotificationScheduler {

  private Context context;
  private AlarmManager alarmManager;

  public NotificationScheduler(Context context) {
    this.context = context;
    this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
  }

  public void schedule(Date when, String action, String data, Class componentClass, Bundle bundle) {
    Log.d("NotificationService", "Setting notification for " + when.toString() + " for data " + data);
    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; setting an alarm again with a
    // matching intent replaces the earlier one.
    this.alarmManager.set(AlarmManager.RTC_WAKEUP, when.getTime(), createPendingIntent(action, data, componentClass, bundle));
  }

  public void cancel(String action, String data, Class componentClass) {
    Log.d("NotificationService", "Cancelling notification for for data " + data);
    // Extras take no part in PendingIntent matching, so the null bundle still finds an alarm that
    // was set with extras.
    this.alarmManager.cancel(createPendingIntent(action, data, componentClass, null));
  }

  private PendingIntent createPendingIntent(String action, String data, Class componentClass, Bundle bundle) {
    Intent intent = new Intent(action, Uri.parse(data), this.context, componentClass);
    if (bundle != null) {
      intent.putExtras(bundle);
    }
    // The request code is the same for every call, so alarms are told apart only by action, data
    // and component; FLAG_UPDATE_CURRENT replaces a match's extras with the new bundle.
    return PendingIntent.getBroadcast(this.context, 11111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
}
