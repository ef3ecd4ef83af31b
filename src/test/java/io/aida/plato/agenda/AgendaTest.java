/*
 * Tests the agenda feature from an attendee's side: list, search, filters, session detail,
 * reminders, ratings, questions and notes. Each test signs in through App.signIn and either opens
 * a screen directly with an intent or follows one the app started. It waits for known text, acts,
 * and then checks the views, the intents started, Robolectric's alarm and notification records, or
 * the server's JSON read back with Backend.get. The session helper opens a detail screen by id and
 * waits for its title, so the rest of a test can count on the data being loaded.
 */
package io.aida.plato.agenda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.agenda.SendSessionReminder;
import io.aida.plato.activities.agenda.SessionNotesModalActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SlotRequestRepository;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The agenda as an attendee uses it (jobs D). */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {

    private static Activity session(String id) {
        Activity activity = App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", "f-agenda").putExtra("item_id", id));
        App.waitForText(activity, titleOf(id));
        return activity;
    }

    private static String titleOf(String id) {
        // Knows three session ids; any other id is taken as the panel.
        return id.equals("ses-keynote") ? "Opening keynote" : id.equals("ses-web") ? "Fast web apps" : "Panel: the next five years";
    }

    private static View row(Activity activity, int listId, int position) {
        // Idles 300 ms so the list is laid out. The position counts attached children, and a
        // missing child is null.
        App.idle(300);
        return ((RecyclerView) App.view(activity, listId)).getChildAt(position);
    }

    private static void done(EditText edit, String text) {
        edit.setText(text);
        // Submits the way the keyboard's done key would, then idles a second for the app to handle
        // it.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.idle(1000);
    }

    @Test
    public void browseByDaySearchAndOpenASession() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity agenda = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-agenda"));
        App.waitForText(agenda, "Opening keynote");
        // There are two day tabs, and the first day lists two sessions.
        assertEquals(2, ((TabLayout) App.view(agenda, R.id.tabs)).getTabCount());
        RecyclerView list = (RecyclerView) App.view(agenda, R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        ((EditText) App.view(agenda, R.id.text)).performClick();
        // The search field is clicked first, then typed into. The word matches one of the two
        // sessions, and the search button brings back the full list.
        App.type(agenda, R.id.text, "performance");
        App.idle(500);
        assertEquals(1, list.getAdapter().getItemCount());
        App.click(agenda, R.id.search);
        assertEquals(2, list.getAdapter().getItemCount());

        View keynote = row(agenda, R.id.list, 0);
        // The keynote row's background must be this exact colour, read from its ColorDrawable.
        assertEquals(Color.parseColor("#E91E63"), ((ColorDrawable) keynote.getBackground()).getColor());
        App.click(keynote);
        Activity detail = App.openNext();
        App.waitForText(detail, "Where AI meets the web.");
        // The detail must show the session's room label and the presentation card.
        assertTrue(App.texts(detail).contains("Meeting lounge"));
        assertEquals(View.VISIBLE, App.view(detail, R.id.presentation_card).getVisibility());
        // Opening the first speaker row leads to that speaker's page.
        App.click(row(detail, R.id.speakers_list, 0));
        App.waitForText(App.openNext(), "Sam Okafor");
    }

    @Test
    public void theSecondDayTabListsItsSessions() throws Exception {
        App.signIn(null, null);
        Activity agenda = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-agenda"));
        App.waitForText(agenda, "Opening keynote");
        ((TabLayout) App.view(agenda, R.id.tabs)).getTabAt(1).select();
        App.waitForText(agenda, "Panel: the next five years");
    }

    @Test
    public void filterByTrackAndOpenTheLocation() throws Exception {
        App.signIn(null, null);
        Activity agenda = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-agenda"));
        App.waitForText(agenda, "Opening keynote");
        App.click(agenda, R.id.filter_btn);
        View filters = App.view(agenda, R.id.filter_view);
        App.waitForText(agenda, "Web");
        RecyclerView rows = (RecyclerView) filters.findViewById(R.id.list);
        // The Web track is the second row of the filter list. Selecting it and applying leaves one
        // session and hides the filter panel.
        assertEquals("Web", ((TextView) rows.getChildAt(1).findViewById(R.id.title)).getText().toString());
        App.click(rows.getChildAt(1));
        App.click(filters.findViewById(R.id.apply));
        RecyclerView list = (RecyclerView) App.view(agenda, R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, filters.getVisibility());

        // The location area inside the first row opens the location screen. Its map must be
        // centred on the room's coordinates to within 1e-6 degrees.
        App.click(row(agenda, R.id.list, 0).findViewById(R.id.location_container));
        Activity location = App.openNext();
        App.waitForText(location, "Hall B, level 1");
        LatLng centre = App.map(location).getCameraPosition().target;
        assertEquals(38.7685, centre.latitude, 1e-6);
        assertEquals(-9.0945, centre.longitude, 1e-6);
        App.click(location, R.id.map_container);
        // Tapping the map starts a maps URL with those coordinates as the destination.
        assertEquals("http://maps.google.com/maps?daddr=38.7685,-9.0945", App.awaitIntent().getDataString());
    }

    @Test
    public void openThePresentationPdf() throws Exception {
        App.signIn(null, null);
        Activity detail = session("ses-keynote");
        App.click(detail, R.id.presentation_card);
        App.idle(1500);
        // After 1.5 seconds the app must have started a viewer for a PDF whose data Uri points to
        // a non-empty local file.
        Intent viewer = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals("application/pdf", viewer.getType());
        assertTrue(new java.io.File(viewer.getData().getPath()).length() > 0);
    }

    @Test
    public void rsvpSetsAReminderThatNotifiesAndCancelRemovesIt() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity detail = session("ses-keynote");
        App.click(detail, R.id.rsvp);
        // RSVP swaps the button for the badge and schedules exactly one alarm. After the idle, the
        // server must record a yes.
        assertEquals(View.VISIBLE, App.view(detail, R.id.rsvp_badge).getVisibility());
        assertEquals(View.GONE, App.view(detail, R.id.rsvp).getVisibility());
        AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/features/f-agenda/sessions/ses-keynote/rsvps.json").contains("\"yes\""));
        // The alarm's saved intent is handed straight to the receiver, as the alarm would deliver
        // it.
        Intent reminder = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        new SendSessionReminder().onReceive(App.context(), reminder);
        NotificationManager notifications = (NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Opening keynote", shadowOf(shown).getContentTitle().toString());
        // The notification's PendingIntent holds several intents; the second one carries the
        // session's item id.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntents()[1];
        assertEquals("ses-keynote", opened.getStringExtra("item_id"));
        App.idle(10);
        // A second reminder is made by swapping the session id inside the session extra. Both
        // notifications must then stay, each opening its own session.
        new SendSessionReminder().onReceive(App.context(), new Intent(reminder).putExtra("session", reminder.getStringExtra("session").replace("ses-keynote", "ses-web")));
        String both = "";
        for (Notification each : shadowOf(notifications).getAllNotifications()) {
            both += shadowOf(each.contentIntent).getSavedIntents()[1].getStringExtra("item_id") + " ";
        }
        assertTrue(both, both.contains("ses-keynote") && both.contains("ses-web"));

        // Tapping the badge asks for confirmation. Accepting brings the RSVP button back, removes
        // the alarm and makes the server record a no.
        App.click(detail, R.id.rsvp_badge);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(1000);
        assertEquals(View.VISIBLE, App.view(detail, R.id.rsvp).getVisibility());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
        assertTrue(Backend.get("/sites/conference/features/f-agenda/sessions/ses-keynote/rsvps.json").contains("\"no\""));
    }

    @Test
    public void rateASessionWithFeedback() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity detail = session("ses-web");
        SimpleDateFormat hours = new SimpleDateFormat("h:mm a");
        // The expected label formats the session's start and end instants in the default time
        // zone, so it holds wherever the test runs. In UTC it reads 11:00 AM - 11:45 AM.
        String time = hours.format(Date.from(Instant.parse("2025-06-12T11:00:00Z"))) + " - " + hours.format(Date.from(Instant.parse("2025-06-12T11:45:00Z")));
        assertTrue(App.texts(detail).contains(time));
        RatingBar stars = (RatingBar) App.view(detail, R.id.rating);
        stars.setRating(4);
        // setRating alone reports fromUser as false, so the listener is also called with true, as
        // a touch would call it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 4, true);
        App.type(detail, R.id.feedback_edit, "Very practical");
        App.click(detail, R.id.rating_ok);
        App.idle(1000);
        String ratings = Backend.get("/sites/conference/features/f-agenda/sessions/ses-web/ratings.json");
        // The server must store the feedback text and the rating as 4.0. Reopening the session
        // must show 4 stars.
        assertTrue(ratings, ratings.contains("Very practical") && ratings.contains("4.0"));

        Activity again = session("ses-web");
        assertEquals(4f, ((RatingBar) App.view(again, R.id.rating)).getRating(), 0.01);
    }

    @Test
    public void askAndListSessionQuestions() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity detail = session("ses-keynote");
        App.click(detail, R.id.qanda_card);
        Activity questions = App.openNext();
        App.waitForText(questions, "Will the slides be shared?");
        EditText edit = (EditText) App.view(questions, R.id.question_edit);
        // Submitting clears the field, and the new question must show in the list and on the
        // server.
        done(edit, "Is there a recording?");
        assertEquals("", edit.getText().toString());
        App.waitForText(questions, "Is there a recording?");
        assertTrue(Backend.get("/sites/conference/features/f-agenda/sessions/ses-keynote/questions.json").contains("Is there a recording?"));
    }

    @Test
    public void takeATextNote() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity detail = session("ses-panel");
        App.click(detail, R.id.notes_card);
        // The started intent opens the notes screen directly and is reused below for a new screen,
        // which must show the note the first one saved.
        Intent next = shadowOf(detail.getApplication()).getNextStartedActivity();
        Activity notes = App.open(SessionNotesModalActivity.class, next);
        done((EditText) App.view(notes, R.id.text), "Ask about funding");
        App.waitForText(notes, "Ask about funding");
        App.waitForText(App.open(SessionNotesModalActivity.class, next), "Ask about funding");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordAnAudioNoteAndTakeAPhotoNote() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(session("ses-panel"), R.id.notes_card);
        Activity notes = App.openNext();
        Device.recordAndPhotograph(notes);
        // Reads the saved notes for the panel session from the app's repository rather than from
        // the screen.
        Device.assertRecordedAndPhotographed(new SlotRequestRepository(notes, "f-agenda", App.LEVEL).load("ses-panel"));
    }
}
