/*
 * Robolectric tests for work that runs outside the visible screens: push-token registration and
 * its repeat when the token rotates, GCM messages turned into notifications and an in-app dialog,
 * push-open analytics uploads, alarm-based session reminders, and offline ratings sent by a later
 * sync. Services are started the way the system would, by resolving the manifest entry for an
 * intent's action inside this package. The app's requests finish asynchronously, so results on the
 * test server and in preferences or notifications are polled against wall-clock deadlines, with
 * App.idle between tries.
 */
package io.aida.plato.background;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.preference.PreferenceManager;

import io.aida.plato.App;
import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.agenda.SendSessionReminder;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.components.notifications.NotificationScheduler;
import io.aida.plato.model.Session2;
import io.aida.plato.repository2.AnalyticsService;
import io.aida.plato.repository2.SessionRatingRepository;
import io.aida.plato.repository2.SyncManager;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.store.UserSessionRatingRepository;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Jobs U: push registration and messages, push-open analytics, session reminders. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * Polls the server every 200 ms for up to 15 s until the body contains the text, treating
     * FileNotFoundException as nothing listed yet; on timeout the assertion fails with the last
     * body seen, or an empty string if none was ever read.
     */
    private static String waitForServer(String path, String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        String listed = "";
        while (System.currentTimeMillis() < end) {
            try {
                // Assigning inside the condition keeps the latest body for the final assertion and
                // the return value.
                if ((listed = Backend.get(path)).contains(text)) {
                    break;
                }
            } catch (java.io.FileNotFoundException notListedYet) {
                // the server lists nothing here until the app's request lands
            }
            App.idle(200);
        }
        assertTrue(text + " not in " + listed, listed.contains(text));
        return listed;
    }

    private static NotificationManager notifications() {
        return (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void thePushTokenIsRegisteredForTheUserAndAgainWhenItRotates() throws Exception {
        App.signIn("alice@example.com", "1111");
        Context context = App.context();
        // Runs the registration service's handler synchronously on the test thread.
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        String listed = waitForServer("/sites/conference/push/subscribers.json", "u-alice");
        // The subscriber entry records the gcm protocol and this device's id.
        assertTrue(listed.contains("\"proto\":\"gcm\""));
        assertTrue(listed.contains(PrefsStore.getDeviceId(context)));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false));
        // push_identity is stored after the server entry exists, so it is polled separately for up
        // to 5 s.
        android.content.SharedPreferences prefs = context.getSharedPreferences("plato_prefs", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 5000;
        while (prefs.getString("push_identity", null) == null && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        // The stored identity must equal the id of the first listed subscriber, which assumes that
        // subscriber is this user's entry.
        assertEquals(new JSONArray(listed).getJSONObject(0).getString("id"), prefs.getString("push_identity", null));

        // Delivering the token-rotation action to its manifest listener must start
        // RegistrationIntentService again.
        deliver(new Intent("com.google.android.gms.iid.InstanceID"));
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    /** Starts the app's service that the manifest names for the intent's action, with the intent, as the system does. */
    private static void deliver(Intent intent) throws Exception {
        // setPackage limits resolution to this app's own services; if the manifest names none for
        // the action, resolveService yields null and the next line fails.
        ResolveInfo service = App.context().getPackageManager().resolveService(intent.setPackage(App.context().getPackageName()), 0);
        Robolectric.buildService(Class.forName(service.serviceInfo.name).asSubclass(Service.class), intent).create().startCommand(0, 1);
    }

    /** A push message arrives from GCM; its notification is shown once the listener has handled it. */
    private static void push(Bundle data, String id) throws Exception {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data).putExtra("from", "sender"));
        long end = System.currentTimeMillis() + 5000;
        // Waits up to 5 s for the notification posted under tag id and notification id 0; on
        // timeout it returns quietly, and the caller's assertions report the failure.
        while (shadowOf(notifications()).getNotification(id, 0) == null && System.currentTimeMillis() < end) {
            App.idle(100);
        }
    }

    @Test
    public void aPushShowsANotificationAndADialogOnTheOpenScreenThatOpenTheLink() throws Exception {
        App.signIn(null, null);
        // An open screen is needed so the app has somewhere to show the push dialog.
        App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-info"));
        Bundle data = new Bundle();
        data.putString("title", "Doors open");
        data.putString("message", "Hall A opens at 9:00.");
        // The link is pushed with an extra leading character, and the assertions below expect the
        // intent data without it.
        data.putString("link_url", "bhttps://www.example.org/doors");
        data.putString("id", "n-1");
        push(data, "n-1");

        Notification shown = shadowOf(notifications()).getNotification("n-1", 0);
        assertEquals("Doors open", shadowOf(shown).getContentTitle().toString());
        assertEquals("Hall A opens at 9:00.", shadowOf(shown).getContentText().toString());
        // Tapping the notification opens the link as the intent's data.
        assertEquals("https://www.example.org/doors", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
        App.idle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hall A opens at 9:00.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The dialog's positive button opens the same link through an ACTION_VIEW intent.
        App.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/doors", browser.getDataString());

        // Without a link, tapping the notification gives an ACTION_MAIN intent instead of a view
        // intent.
        data.remove("link_url");
        data.putString("id", "n-2");
        push(data, "n-2");
        Intent tap = shadowOf(shadowOf(notifications()).getNotification("n-2", 0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, tap.getAction());
    }

    @Test
    public void openingAPushQueuesAnEventThatTheAnalyticsUploadSends() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The track_push and notification_id extras mark the screen as opened from a push; the
        // idle lets the event be queued before the upload.
        App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-info")
                .putExtra("track_push", true).putExtra("notification_id", "n-42"));
        App.idle(1000);
        // The analytics sync uploads the queued event, which must carry the Notification event
        // name, the notification id and the user.
        new AnalyticsService(App.context(), App.LEVEL).sync();
        String listed = waitForServer("/sites/conference/analytics.json", "n-42");
        assertTrue(listed, listed.contains("\"event\":\"Notification\""));
        assertTrue(listed, listed.contains("u-alice"));
    }

    @Test
    public void aSessionReminderFiresAQuarterHourBeforeAndOpensTheSession() throws Exception {
        App.signIn("alice@example.com", "1111");
        JSONObject json = new JSONArray(Backend.get("/sites/conference/features/f-agenda/sessions.json")).getJSONObject(0);
        Session2 session = new Session2(json);
        Bundle bundle = new Bundle();
        bundle.putString("session", session.toString());
        bundle.putString("feature_id", "f-agenda");
        bundle.putParcelable("level", App.LEVEL);
        NotificationScheduler scheduler = new NotificationScheduler(App.context());
        // The reminder time is 15 × 60 × 1000 = 900000 ms before the session start.
        scheduler.schedule(new Date(session.getStart().getTime() - 15 * 60 * 1000), "AIDA_RSVP_NOTIFICATION",
                session.getIdentity(), SendSessionReminder.class, bundle);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(session.getStart().getTime() - 15 * 60 * 1000, alarm.getTriggerAtMs());
        // Instead of waiting for the alarm, the receiver is called directly with the intent saved
        // in the alarm's PendingIntent.
        new SendSessionReminder().onReceive(App.context(), shadowOf(alarm.operation).getSavedIntent());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Opening keynote", shadowOf(shown).getContentTitle().toString());
        assertTrue(shadowOf(shown).getContentText().toString().contains(session.getLocation().getName()));
        // The notification opens a stack of intents; the last one is the item screen for this
        // session.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(FeatureItemModalActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        assertEquals("ses-keynote", stack[stack.length - 1].getStringExtra("item_id"));

        // Cancelling with the same action, identity and receiver class removes the alarm that was
        // scheduled.
        scheduler.cancel("AIDA_RSVP_NOTIFICATION", session.getIdentity(), SendSessionReminder.class);
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aRatingMadeOfflineIsSentByTheNextSync() throws Exception {
        App.signIn("alice@example.com", "1111");
        // baseUrl is static, so the server address is saved and restored before any assertion can
        // fail.
        String server = AppConstants.baseUrl;
        // Points requests at a local address other than the test server, so the save cannot reach
        // it, as the empty rating list then confirms.
        AppConstants.baseUrl = "http://127.0.0.1:9";
        SessionRatingRepository ratings = new SessionRatingRepository(App.context(), "f-agenda", App.LEVEL);
        ratings.save(new SessionFeedback(new JSONObject("{rating:'4',feedback:'Sharp keynote',session_id:'ses-keynote'}")));
        App.idle(2000);
        AppConstants.baseUrl = server;
        assertTrue(Backend.get("/sites/conference/features/f-agenda/sessions/ses-keynote/ratings.json").equals("[]"));

        // The sync sends the rating left unsent above.
        new SyncManager().sync(App.context(), App.LEVEL);
        waitForServer("/sites/conference/features/f-agenda/sessions/ses-keynote/ratings.json", "Sharp keynote");
        App.idle(500);
        // After the upload, no dirty rating remains for this user and feature.
        assertTrue(new UserSessionRatingRepository(App.context(), App.LEVEL, "u-alice", "f-agenda").findDirty().isEmpty());
    }
}
