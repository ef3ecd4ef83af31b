/*
 * Checks the social wall of the f-social feature through Robolectric: what an attendee sees, the
 * tweet button's intent, and an admin toggling whether posts appear. Admin tests tap a row's
 * delete button and then read the toast text and the feed JSON that FEED points to on the backend.
 */
package io.aida.plato.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The social wall (jobs.md §11 P): the approved feed, and an admin approving and hiding items. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SocialTest {

    private static final String FEED = "/sites/conference/features/f-social/social.json";

    private static Activity wall() {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-social"));
    }

    @Test
    public void attendeeSeesOnlyTheApprovedFeed() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity wall = wall();
        App.waitForText(wall, "Ready for #platoconf!");
        App.waitForText(wall, "Hall A at sunrise");
        // The pending tweet must be missing from an attendee's wall while the approved posts are
        // shown.
        assertFalse(App.texts(wall).contains("Queue at #platoconf is long"));
    }

    @Test
    public void tweetsWithTheEventHashtags() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity wall = wall();
        App.waitForText(wall, "Ready for #platoconf!");
        App.idle(500);
        // The tweet button must send an ACTION_VIEW intent whose data carries the event hashtag as
        // the tweet text.
        App.click(wall, R.id.tweet_btn);
        Intent tweet = App.awaitIntent();
        assertEquals(Intent.ACTION_VIEW, tweet.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=%23platoconf", tweet.getDataString());
    }

    @Test
    public void adminApprovesAPendingTweet() throws Exception {
        App.signIn("bob@example.com", "2222");
        // On a pending post the same delete button approves it: the toast reads "Showing post" and
        // the feed then contains it.
        App.click(App.row(wall(), "Queue at #platoconf is long").findViewById(R.id.delete));
        App.idle(1000);
        assertEquals("Showing post", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.get(FEED).contains("Queue at #platoconf is long"));
    }

    @Test
    public void adminHidesAnApprovedInstagramPost() throws Exception {
        App.signIn("bob@example.com", "2222");
        // On an approved post the delete button hides it: the toast reads "Post hidden" and the
        // feed no longer contains it.
        App.click(App.row(wall(), "Hall A at sunrise").findViewById(R.id.delete));
        App.idle(1000);
        assertEquals("Post hidden", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.get(FEED).contains("Hall A at sunrise"));
    }
}
