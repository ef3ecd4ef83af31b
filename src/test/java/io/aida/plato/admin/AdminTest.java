/*
 * Exercises the admin screens against the backend replacement. Each test signs in through
 * App.signIn as an attendee account or an admin account and opens a screen directly with an
 * intent. It then clicks through the screen and checks either the intent the app started or the
 * server's JSON, read back with Backend.get. Sign-in is repeated within a test to switch roles, so
 * one test can show the same screens to both. One test sets the static AppConstants.author flag
 * and restores it in a finally block, because static state outlives the test.
 */
package io.aida.plato.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import io.aida.plato.App;
import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.activities.admin.AdminModalActivity;
import io.aida.plato.activities.admin.AdminNotificationsModalActivity;
import io.aida.plato.activities.admin.AdminPollsModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.timeline.SendNotificationActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Admin console (jobs.md §11 H). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class AdminTest {

    /**
     * The timeline feature screen, whose admin button opens the console.
     */
    private Activity timeline() {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-timeline"));
    }

    @Test
    public void theConsoleOffersNotificationsAndOnePollsTilePerPollsFeature() throws Exception {
        App.signIn("alice@example.com", "1111");
        // For the attendee account the admin button is hidden.
        assertEquals(View.GONE, App.view(timeline(), R.id.admin_btn).getVisibility());
        App.signIn("bob@example.com", "2222");
        // After the admin signs in, a new timeline screen is opened and its admin button starts
        // the console.
        App.click(timeline(), R.id.admin_btn);
        Activity console = App.openNext();
        assertEquals(AdminModalActivity.class, console.getClass());
        App.waitForText(console, "Polls");
        // The Polls tile must start the polls admin screen for the polls feature f-polls.
        App.click(App.row(console, "Polls"));
        Intent polls = App.awaitIntent();
        assertEquals(AdminPollsModalActivity.class.getName(), polls.getComponent().getClassName());
        assertEquals("f-polls", polls.getStringExtra("feature_id"));
        App.click(App.row(console, "Notifications"));
        assertEquals(AdminNotificationsModalActivity.class.getName(), App.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void sendsANotificationAndAPlainAttendeeIsRefused() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity refused = App.open(SendNotificationActivity.class, new Intent());
        App.type(refused, R.id.message, "Not from an admin");
        App.click(refused, R.id.action);
        // 1.5 seconds of idling lets any request reach the server before the checks run.
        App.idle(1500);
        // The refused send keeps the screen open and leaves nothing on the server.
        assertFalse(refused.isFinishing());
        assertFalse(Backend.get("/sites/conference/notifications.json").contains("Not from an admin"));

        App.signIn("bob@example.com", "2222");
        // The action button on the notifications screen starts the send screen, which openNext
        // then brings up.
        App.click(App.open(AdminNotificationsModalActivity.class, new Intent()), R.id.action);
        Activity screen = App.openNext();
        App.type(screen, R.id.message, "Keynote moved to Hall B");
        App.click(screen, R.id.action);
        App.idle(1500);
        // A successful send closes the screen, and the server lists the text among the published
        // notifications.
        assertTrue(screen.isFinishing());
        String sent = Backend.get("/sites/conference/notifications.json?is_published=true");
        assertTrue(sent, sent.contains("Keynote moved to Hall B"));
    }

    @Test
    public void listsDraftsAndPublishesOne() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity screen = App.open(AdminNotificationsModalActivity.class, new Intent());
        // Clicks the publish button inside the row of that draft.
        App.click(App.row(screen, "Lunch is served on level 1.").findViewById(R.id.publish_button));
        App.idle(1500);
        String lunch = Backend.get("/sites/conference/notifications/n-lunch.json");
        // The server's copy must now be published. The pager's second page must then show both
        // texts.
        assertTrue(lunch, lunch.contains("\"is_published\":true"));
        ((ViewPager) App.view(screen, R.id.pager)).setCurrentItem(1);
        App.waitForText(screen, "Doors open at 9:00 in Hall A.");
        App.waitForText(screen, "Lunch is served on level 1.");
    }

    @Test
    public void listsDraftPollsAndPublishesOne() throws Exception {
        App.signIn("bob@example.com", "2222");
        Activity screen = App.open(AdminPollsModalActivity.class, new Intent().putExtra("feature_id", "f-polls"));
        App.click(App.row(screen, "Should we run a hackathon next year?").findViewById(R.id.publish_button));
        App.idle(1500);
        // Same flow for polls: publishing from the draft row marks poll-3 published on the server,
        // and the second page must then show both polls.
        String poll = Backend.get("/sites/conference/features/f-polls/polls/poll-3.json");
        assertTrue(poll, poll.contains("\"is_published\":true"));
        ((ViewPager) App.view(screen, R.id.pager)).setCurrentItem(1);
        App.waitForText(screen, "Which track are you most excited about?");
        App.waitForText(screen, "Should we run a hackathon next year?");
    }

    @Test
    public void theAuthorsCheckInTileIsNotReadyYet() throws Exception {
        App.signIn(null, null);
        // A static flag. The finally block restores it so later tests in the same process see it
        // unset.
        AppConstants.author = true;
        try {
            Activity console = App.open(AdminModalActivity.class, new Intent());
            App.click(App.row(console, "Check-In"));
            // The Check-In tile only shows a toast and starts no activity.
            assertEquals("Coming Soon!", ShadowToast.getTextOfLatestToast());
            assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            AppConstants.author = false;
        }
    }
}
