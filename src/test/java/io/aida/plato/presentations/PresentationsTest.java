/*
 * Walks through the presentation screens with Robolectric: liking from the list, commenting,
 * paging the slides with a progress bar, a follow-up dialog at the end, and scheduling a reminder
 * whose alarm is fired by hand. Each test signs in, opens the list or one presentation of the
 * f-present feature, acts on views found by id, then checks the views, the backend JSON and the
 * shadowed system services. The helper opens an item and idles for 1000 ms so the detail screen
 * has loaded before anything on it is tapped.
 */
package io.aida.plato.presentations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.presentations.SendPresentationScheduleReminder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Presentations: browse, like, comment, view slides, finish and schedule a reminder (jobs J). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class PresentationsTest {

    private static Activity presentation(String itemId) {
        Activity screen = App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", "f-present").putExtra("item_id", itemId));
        App.idle(1000);
        return screen;
    }

    @Test
    public void browseAndLikeAndUnlike() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity list = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-present"));
        App.waitForText(list, "Fast web apps");
        // The like button sits inside the list row; the first tap must add the user to the likes
        // JSON, and the second tap on the same row must leave it as an empty array.
        App.click(App.row(list, "Keynote slides").findViewById(R.id.like));
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/presentations/pr-keynote/likes.json").contains("alice@example.com"));

        App.click(App.row(list, "Keynote slides").findViewById(R.id.like));
        App.idle(1000);
        assertEquals("[]", Backend.get("/sites/conference/presentations/pr-keynote/likes.json"));
    }

    @Test
    public void commentOnAPresentation() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(presentation("pr-keynote"), R.id.comment);
        Activity comments = App.openNext();
        EditText edit = (EditText) App.view(comments, R.id.comment_edit);
        edit.setText("Loved the demo");
        // The comment is sent from the keyboard's done action, not from a button; afterwards the
        // field must be empty and the comment shown in the list and stored on the backend.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.idle(1500);
        assertEquals("", edit.getText().toString());
        assertTrue(App.texts(comments).contains("Loved the demo"));
        assertTrue(Backend.get("/sites/conference/presentations/pr-keynote/comments.json").contains("Loved the demo"));
    }

    @Test
    public void viewTheSlidesToTheEndAndFinish() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(presentation("pr-keynote"), R.id.start_container);
        Activity slides = App.openNext();
        App.waitForText(slides, "Welcome");
        ProgressBar progress = (ProgressBar) App.view(slides, R.id.progress);
        // The bar is at 50 on the first slide and 100 on the second, so the deck has two slides
        // and each adds 100 / 2 = 50.
        assertEquals(50, progress.getProgress());
        App.click(slides, R.id.next);
        App.waitForText(slides, "Demo");
        assertEquals(100, progress.getProgress());
        App.click(slides, R.id.previous);
        App.waitForText(slides, "Welcome");
        // The first expand hides the bottom bar and the second brings it back, so that next can be
        // tapped again.
        App.click(slides, R.id.expand);
        assertFalse(App.view(slides, R.id.bottom_bar).isShown());
        App.click(slides, R.id.expand);
        // Next on the last slide records the finish on the backend, and one more next closes the
        // slides screen.
        App.click(slides, R.id.next);
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/presentations/pr-keynote/finish.json").contains("pr-keynote"));
        App.click(slides, R.id.next);
        assertTrue(slides.isFinishing());
    }

    @Test
    public void finishingAPresentationOpensItsFollowUpNotification() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(presentation("pr-web"), R.id.start_container);
        Activity slides = App.openNext();
        App.waitForText(slides, "Measure first");
        // Finishing this presentation shows a dialog with its follow-up message instead of
        // closing, so the slides screen must not be finishing.
        App.click(slides, R.id.next);
        Dialog followUp = ShadowDialog.getLatestDialog();
        assertTrue(followUp.isShowing());
        assertEquals("Try the web skills check next.", ((TextView) followUp.findViewById(android.R.id.message)).getText().toString());
        assertFalse(slides.isFinishing());
    }

    @Test
    public void scheduleAReminderThatOpensThePresentation() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity list = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-present"));
        App.click(App.row(list, "Keynote slides"));
        Activity screen = App.openNext();
        App.waitForText(screen, "The opening keynote.");
        App.click(screen, R.id.schedule_presentation_card);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/presentations/pr-keynote/schedule.json").contains("scheduled_date"));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) screen.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must lie between 32 and 30 minutes before the current time: with now =
        // 10,000,000 ms, the trigger must be at most 8,200,000 and above 8,080,000. The two
        // minutes of slack cover the time that passed between scheduling and this line.
        long halfHourBefore = System.currentTimeMillis() - 1800000L;
        assertTrue(alarm.triggerAtTime <= halfHourBefore && alarm.triggerAtTime > halfHourBefore - 120000L);
        // The alarm's PendingIntent is not run by Robolectric, so its saved intent is handed to
        // the receiver directly, which must post exactly one notification.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new SendPresentationScheduleReminder().onReceive(screen, fired);
        List<android.app.Notification> shown = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        // The notification's content intent can hold a stack of intents; the last one is checked,
        // and it must open this presentation's item screen.
        assertEquals(FeatureItemModalActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals("pr-keynote", opens[opens.length - 1].getStringExtra("item_id"));
    }
}
