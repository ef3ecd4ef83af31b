/*
 * Robolectric tests of connect groups, profiles, chat and meetings, run as a signed-in attendee or
 * staff member. User JSON is read from the Backend and passed as the "user" extra; the same reads
 * later show what a screen changed. Meeting tests book a slot through MeetingSlotManager and block
 * on Backend.await until the Callback fires. They then check three places: the backend's
 * slot_requests and slots, the local MeetingSlotManager store, and the alarms in AlarmManager.
 * Which account is signed in matters: staff account bob sees more contact details and can assign
 * badges.
 */
package io.aida.plato.connects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.activities.book_appointments.ConfirmMeetingModalActivity;
import io.aida.plato.activities.book_appointments.MeetingsWithUserModalActivity;
import io.aida.plato.activities.book_appointments.SelectSlotModalActivity;
import io.aida.plato.activities.connects.ConversationModalActivity;
import io.aida.plato.activities.connects.ConversationsModalActivity;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.model.Appointment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.MeetingSlotManager;
import io.aida.plato.util.JsonUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Connect, chat and meetings (jobs.md §11 M) as an attendee does them. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * Every Backend path below is built on this site prefix.
     */
    private static final String SITE = "/sites/conference/";

    /**
     * Returns the user's JSON exactly as served. That text is used both as the "user" extra and to
     * check stored changes, such as a new badge.
     */
    private static String user(String id) throws Exception {
        return Backend.get(SITE + "users/" + id + ".json");
    }

    /**
     * The first pager page shows the Speakers group and its users. Moving the pager to page 1
     * shows the other group, and opening a user there shows that user's profile text.
     */
    @Test
    public void browsesTheConnectGroupsAndTheirUsers() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-connect"));
        App.waitForText(screen, "Speakers");
        App.waitForText(screen, "Carol Fixer");
        ((ViewPager) App.view(screen, R.id.pager)).setCurrentItem(1);
        App.click(App.row(screen, "Sam Okafor"));
        App.waitForText(App.openNext(), "DeepData");
    }

    /**
     * Both pager pages are loaded before searching, so the query "sam" is matched against users of
     * both groups. The result list must hold u-sam's row and not u-alice's.
     */
    @Test
    public void searchesAttendeesAcrossTheGroupsBrowsed() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-connect"));
        App.waitForText(screen, "Alice Martin");
        ((ViewPager) App.view(screen, R.id.pager)).setCurrentItem(1);
        App.waitForText(screen, "Sam Okafor");
        // The search view gets 1500 ms to open and 500 ms after typing to filter, before the list
        // is read.
        App.click(screen, R.id.search);
        App.idle(1500);
        App.type(screen, R.id.text, "sam");
        App.idle(500);
        App.waitForText(screen, "Sam Okafor");
        View found = App.view(screen, R.id.list);
        assertTrue(App.withText(found, "Sam Okafor") != null);
        assertNull(App.withText(found, "Alice Martin"));
    }

    /**
     * Staff account bob sees u-sam's phone and email. The phone card fires ACTION_DIAL with a tel:
     * URI, and the email card puts the address first in EXTRA_EMAIL. On u-alice's profile only the
     * email card is shown.
     */
    @Test
    public void profileShowsOnlyTheContactsTheGroupAllowsAndCallsAndMails() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity sam = App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-sam")));
        App.waitForText(sam, "Sam Okafor");
        App.waitForText(sam, "+15550005");
        App.click(sam, R.id.phone_card);
        Intent dial = App.awaitIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15550005", dial.getDataString());
        App.click(sam, R.id.email_card);
        assertTrue(App.awaitIntent().getStringArrayExtra(Intent.EXTRA_EMAIL)[0].equals("sam@example.com"));

        Activity alice = App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-alice")));
        App.waitForText(alice, "Alice Martin");
        assertEquals(View.GONE, App.view(alice, R.id.phone_card).getVisibility());
        assertEquals(View.VISIBLE, App.view(alice, R.id.email_card).getVisibility());
    }

    /**
     * Tapping the profile image starts ShowImageModalActivity with a "url" extra that points at
     * the user's image path.
     */
    @Test
    public void opensTheAttendeePhotoFullScreen() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity sam = App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-sam")));
        App.click(sam, R.id.profile_image);
        Intent photo = App.awaitIntent();
        assertEquals(ShowImageModalActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringExtra("url").endsWith("/images/person.png"));
    }

    /**
     * Staff account bob gets no assign card on u-alice's profile, but does on u-sam's. Assigning
     * "Helpful" with a comment stores the badge on the backend user and shows the badge card,
     * which was GONE before.
     */
    @Test
    public void staffAssignsABadgeToASpeakerOnlyAndTheProfileShowsIt() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity alice = App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-alice")));
        App.waitForText(alice, "Alice Martin");
        assertEquals(View.GONE, App.view(alice, R.id.assign_badge_card).getVisibility());

        Activity sam = App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-sam")));
        App.waitForText(sam, "Sam Okafor");
        assertEquals(View.GONE, App.view(sam, R.id.badge_card).getVisibility());
        App.click(sam, R.id.assign_badge_card);
        App.click(App.row(sam, "Helpful"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment)).setText("Great talk");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        // The check matches raw JSON text. It needs "badges" serialized without spaces, with
        // badge-helper as the id that opens the first entry.
        assertTrue(user("u-sam").contains("\"badges\":[{\"id\":\"badge-helper\""));
        assertEquals(View.VISIBLE, App.view(sam, R.id.badge_card).getVisibility());
    }

    /**
     * The inbox must show both a private message preview and a group chat title.
     */
    @Test
    public void listsChatsAndPrivateMessages() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity inbox = App.open(ConversationsModalActivity.class, new Intent());
        App.waitForText(inbox, "See you at the keynote?");
        App.waitForText(inbox, "Alice & Sam");
    }

    /**
     * Sending in the existing conversation chat-1 shows the message and stores it. Opening a chat
     * with only to_id and no conversation_id makes the first send create a conversation that the
     * backend then lists for u-rita.
     */
    @Test
    public void chatsInAConversationAndStartsANewOne() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity chat = App.open(ConversationModalActivity.class, new Intent().putExtra("conversation_id", "chat-1")
                .putExtra("to_id", "u-sam").putExtra("name", "Sam Okafor"));
        App.waitForText(chat, "Loved your talk!");
        App.type(chat, R.id.text, "See you at lunch");
        App.click(chat, R.id.send);
        App.waitForText(chat, "See you at lunch");
        assertTrue(Backend.get(SITE + "conversations/chat-1/messages.json").contains("See you at lunch"));

        Activity fresh = App.open(ConversationModalActivity.class, new Intent().putExtra("to_id", "u-rita").putExtra("name", "Rita Moreau"));
        App.type(fresh, R.id.text, "Hi Rita");
        App.click(fresh, R.id.send);
        App.waitForText(fresh, "Hi Rita");
        assertTrue(Backend.get(SITE + "conversations.json?user=u-rita").contains("Alice & Rita"));
    }

    /**
     * Row 0 of the slot list is requested once and succeeds, storing u-alice as requester. A
     * second request for the same slot is refused, and the backend text must stay identical.
     */
    @Test
    public void requestsAMeetingInAFreeSlotAndIsRefusedATakenOne() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity slots = App.open(SelectSlotModalActivity.class, new Intent().putExtra("user", user("u-sam")));
        App.waitForText(slots, "Sam Okafor");
        App.idle(500);
        App.click(((ViewGroup) App.view(slots, R.id.list)).getChildAt(0));
        Activity confirm = App.openNext();
        // The confirm intent is copied before the request, so the same slot can be offered again
        // once it is taken.
        Intent again = new Intent(confirm.getIntent());
        App.click(confirm, R.id.request);
        App.idle(1500);
        assertTrue(confirm.isFinishing());
        String meetings = Backend.get(SITE + "users/u-sam/slot_requests.json?user=u-alice");
        assertTrue(meetings, meetings.contains("\"requester_id\":\"u-alice\""));

        Activity taken = App.open(ConfirmMeetingModalActivity.class, again);
        App.click(taken, R.id.request);
        App.idle(1500);
        // A refused request keeps the screen open and enables the request button again for another
        // try.
        assertFalse(taken.isFinishing());
        assertTrue(App.view(taken, R.id.request).isEnabled());
        assertEquals(meetings, Backend.get(SITE + "users/u-sam/slot_requests.json?user=u-alice"));
    }

    @Test
    public void reconfirmsThenListsAndCancelsAMeeting() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Booking one meeting schedules two alarms, and the cancel at the end must remove both.
        Appointment meeting = book("slot-sam-2");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE));
        assertEquals(2, alarms.getScheduledAlarms().size());
        Activity confirm = App.open(ConfirmMeetingModalActivity.class, new Intent().putExtra("user", user("u-sam"))
                .putExtra("slot_request", meeting.toString()).putExtra("reconfirm", true));
        // Nothing is clicked: opening with reconfirm true is enough to send the reconfirmation,
        // which the backend records as reconfirmed_status 1.
        App.idle(1500);
        assertTrue(Backend.get(SITE + "users/u-sam/slot_requests.json?user=u-alice").contains("\"reconfirmed_status\":1"));

        Activity meetings = App.open(MeetingsWithUserModalActivity.class, new Intent().putExtra("user", user("u-sam"))
                .putExtra("slot_requests", "[" + meeting + "]"));
        // The meetings list gets exactly the one booked meeting through the "slot_requests" extra,
        // so it shows one row.
        ViewGroup list = (ViewGroup) App.view(meetings, R.id.list);
        assertEquals(1, list.getChildCount());
        App.click(list.getChildAt(0));
        Activity cancel = App.openNext();
        App.click(cancel, R.id.cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        // After the confirmed cancel, the request is gone from the backend and slot-sam-2 is
        // bookable again.
        assertFalse(Backend.get(SITE + "users/u-sam/slot_requests.json?user=u-alice").contains(meeting.getItemId()));
        assertTrue(Backend.get(SITE + "users/u-sam/slots.json?can_book=true").contains("slot-sam-2"));
        MeetingSlotManager local = new MeetingSlotManager(App.context(), App.LEVEL);
        // The local store is cleared asynchronously, so it is polled up to 50 times at 100 ms,
        // about 5 seconds, before the final check.
        for (int i = 0; i < 50 && !local.getSlotRequests("u-sam").isEmpty(); i++) {
            App.idle(100);
        }
        assertTrue(local.getSlotRequests("u-sam").isEmpty());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * u-alice books, then u-sam cancels from his own account. u-alice's local store still holds
     * the meeting until her next visit to u-sam's profile, which drops it and its alarms.
     */
    @Test
    public void aMeetingCancelledByTheOtherSideLeavesOnTheNextProfileVisit() throws Exception {
        App.signIn("alice@example.com", "1111");
        final Appointment meeting = book("slot-sam-1");
        App.logIn("sam@example.com", "5555");
        final AtomicReference<Boolean> cancelled = new AtomicReference<>();
        new MeetingSlotManager(App.context(), App.LEVEL).cancelSlotRequest(meeting, new Callback<Appointment>() {
            @Override
            public void onResult(boolean success, Appointment result) {
                cancelled.set(success);
            }
        });
        // Blocks until the cancel callback has stored its success flag, and the flag must be true.
        assertTrue(Backend.await(cancelled));
        App.logIn("alice@example.com", "1111");
        MeetingSlotManager local = new MeetingSlotManager(App.context(), App.LEVEL);
        // Logging back in does not sync, so the meeting cancelled on the other side is still
        // stored locally.
        assertEquals(1, local.getSlotRequests("u-sam").size());

        App.open(UserModalActivity.class, new Intent().putExtra("user", user("u-sam")));
        App.idle(1500);
        assertTrue(local.getSlotRequests("u-sam").isEmpty());
        assertEquals(0, shadowOf((AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /**
     * Requests slotId with u-sam and returns the Appointment the backend answered with. A failed
     * booking fails the assertion inside the callback.
     */
    private static Appointment book(String slotId) throws Exception {
        final AtomicReference<Appointment> booked = new AtomicReference<>();
        Appointment ask = new Appointment(JsonUtils.parse("{\"user_id\":\"u-sam\",\"slot_id\":\"" + slotId + "\"}"));
        new MeetingSlotManager(App.context(), App.LEVEL).requestSlot(ask, new Callback<Appointment>() {
            @Override
            public void onResult(boolean success, Appointment result) {
                assertTrue("booked", success);
                booked.set(result);
            }
        });
        return Backend.await(booked);
    }
}
