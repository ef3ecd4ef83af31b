/*
 * Robolectric tests of the f-calendar feature: month list, category filter, event detail, RSVPs,
 * ratings, questions, notes and the personal calendar. The tall 411 by 1600 dp qualifier lets a
 * list lay out more rows as child views, and row() searches only among children. The helpers open
 * an event and wait for its title, read a TextView's text, find a list row by its text and confirm
 * the latest dialog. The tests use them after signing in. RSVP state is checked both on screen and
 * through EventRsvpRepository or the backend's event JSON.
 */
package io.aida.plato.event_calendars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.profile.MyCalendarModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.EventGuestRepository;
import io.aida.plato.repository2.EventRsvpRepository;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The event calendar as an attendee uses it (jobs E). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1600dp")
public class EventCalendarTest {

    /**
     * Waits for the title, so callers get a detail screen that has already loaded the event.
     */
    private static Activity event(String id, String title) {
        Activity activity = App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", "f-calendar").putExtra("item_id", id));
        App.waitForText(activity, title);
        return activity;
    }

    /**
     * Fails with ClassCastException if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) App.view(activity, id)).getText().toString();
    }

    /** The row of a list that shows the text. */
    private static View row(View list, String text) {
        App.idle(300);
        ViewGroup rows = (ViewGroup) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            rows.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + App.texts((Activity) list.getContext()));
    }

    /**
     * Accepts the latest dialog and gives the resulting request a second to finish.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.idle(1000);
    }

    /**
     * June 2030 holds three events, and the Sport filter leaves only one. Opening it shows its
     * description, "+1" in rsvp4 and a visible rsvp3.
     */
    @Test
    public void browseTheMonthFilterByCategoryAndOpenAnEvent() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity calendar = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-calendar"));
        App.waitForText(calendar, "Speakers' dinner");
        RecyclerView list = (RecyclerView) App.view(calendar, R.id.list);
        // The adapter count covers all items, not just the rows laid out on screen.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Jun - 2030", text(calendar, R.id.month_text));

        App.click(calendar, R.id.filter_btn);
        View filters = App.view(calendar, R.id.filter_view);
        App.idle(1000);
        App.click(row(filters.findViewById(R.id.list), "Sport"));
        App.click(filters.findViewById(R.id.apply));
        assertEquals(1, list.getAdapter().getItemCount());

        App.click(row(list, "Morning run"));
        Activity run = App.openNext();
        App.waitForText(run, "5 km along the river.");
        assertEquals("+1", text(run, R.id.rsvp4));
        assertEquals(View.VISIBLE, App.view(run, R.id.rsvp3).getVisibility());
    }

    @Test
    public void rsvpToAnUnlimitedEventAndCancel() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity run = event("ev-run", "Morning run");
        App.click(run, R.id.rsvp);
        assertEquals("Attending", text(run, R.id.rsvp_badge));
        EventRsvpRepository rsvps = new EventRsvpRepository(run, "f-calendar", App.LEVEL);
        assertTrue(rsvps.findById("ev-run").isAttending());

        App.click(run, R.id.rsvp_badge);
        confirm();
        assertEquals(View.VISIBLE, App.view(run, R.id.rsvp).getVisibility());
        assertFalse(rsvps.findById("ev-run").isAttending());
    }

    /**
     * The dinner is at 1 / 2, so an RSVP fills it and the backend total becomes 2. The boat tour
     * is already at 1 / 1: the RSVP is refused, the badge and button stay, and nothing is stored
     * locally.
     */
    @Test
    public void rsvpToALimitedEventUntilItIsFull() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity dinner = event("ev-dinner", "Speakers' dinner");
        assertEquals("1 / 2 Filled", text(dinner, R.id.rsvp_badge));
        App.click(dinner, R.id.rsvp);
        App.idle(1500);
        assertEquals("Attending", text(dinner, R.id.rsvp_badge));
        assertTrue(Backend.get("/sites/conference/events/ev-dinner.json").contains("\"total\":2"));

        Activity full = event("ev-boat", "Boat tour");
        App.waitForText(full, "1 / 1 Filled");
        App.click(full, R.id.rsvp);
        App.idle(1500);
        assertEquals("1 / 1 Filled", text(full, R.id.rsvp_badge));
        assertEquals(View.VISIBLE, App.view(full, R.id.rsvp).getVisibility());
        assertEquals(null, new EventRsvpRepository(full, "f-calendar", App.LEVEL).findById("ev-boat"));
    }

    /**
     * setRating alone reports fromUser false, so the listener is also called with true, as a touch
     * would. The feedback text must then reach the event's ratings on the backend.
     */
    @Test
    public void rateAnEvent() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity run = event("ev-run", "Morning run");
        App.click(run, R.id.rsvp);
        RatingBar stars = (RatingBar) App.view(run, R.id.rating);
        stars.setRating(5);
        // Calls the listener that the screen installed, so it fails if no listener is set once the
        // RSVP is made.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5, true);
        App.type(run, R.id.feedback_edit, "Lovely route");
        App.click(run, R.id.rating_ok);
        App.idle(1000);
        assertTrue(Backend.get("/sites/conference/events/ev-run/event_ratings.json").contains("Lovely route"));
    }

    /**
     * A question is submitted with the keyboard's done action. The field must clear and the
     * question must show and be stored. The RSVPs card then lists u-sam.
     */
    @Test
    public void askAnEventQuestionAndSeeWhoRsvpd() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity dinner = event("ev-dinner", "Speakers' dinner");
        App.click(dinner, R.id.qanda_card);
        Activity questions = App.openNext();
        App.idle(1000);
        EditText edit = (EditText) App.view(questions, R.id.question_edit);
        edit.setText("Is there a vegetarian menu?");
        // The done action is what submits the question, since the screen has no send button in
        // this flow.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.idle(1500);
        assertEquals("", edit.getText().toString());
        App.waitForText(questions, "Is there a vegetarian menu?");
        assertTrue(Backend.get("/sites/conference/events/ev-dinner/event_questions.json").contains("vegetarian"));

        App.click(dinner, R.id.rsvps_card);
        Activity rsvps = App.openNext();
        App.waitForText(rsvps, "Sam Okafor");
    }

    @Test
    public void takeAnEventNote() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity run = event("ev-run", "Morning run");
        App.click(run, R.id.rsvp);
        App.click(run, R.id.notes_card);
        Activity notes = App.openNext();
        EditText edit = (EditText) App.view(notes, R.id.text);
        edit.setText("Bring water");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.waitForText(notes, "Bring water");
    }

    /**
     * NATIVE graphics mode gives the photo note real pixels. Device records audio and takes a
     * photo, then checks the stored guest data for ev-run.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recordAnAudioNoteAndTakeAPhotoNote() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity run = event("ev-run", "Morning run");
        App.click(run, R.id.rsvp);
        App.click(run, R.id.notes_card);
        Activity notes = App.openNext();
        Device.recordAndPhotograph(notes);
        Device.assertRecordedAndPhotographed(new EventGuestRepository(notes, "f-calendar", App.LEVEL).load("ev-run"));
    }

    /**
     * RSVPs to the run from the calendar list, then opens the personal calendar. It must list
     * exactly that one event and hide the filter button.
     */
    @Test
    public void myCalendarShowsTheEventsRsvpdTo() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity calendar = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-calendar"));
        App.waitForText(calendar, "Speakers' dinner");
        App.click(row(App.view(calendar, R.id.list), "Morning run"));
        Activity run = App.openNext();
        App.waitForText(run, "5 km along the river.");
        App.click(run, R.id.rsvp);

        Activity mine = App.open(MyCalendarModalActivity.class, new Intent().putExtra("my_calendar_mode", true));
        App.waitForText(mine, "Morning run");
        assertEquals(1, ((RecyclerView) App.view(mine, R.id.list)).getAdapter().getItemCount());
        assertEquals(View.GONE, App.view(mine, R.id.filter_btn).getVisibility());
    }
}
