/*
 * Drives the FAQ, venue info, leaderboard and web-link features end to end under Robolectric. Each
 * test signs in through App, then opens FeatureModalActivity with a feature id that the backend
 * serves. feature() blocks until a known text renders, so later lookups see loaded data, and
 * list() fetches the R.id.list RecyclerView that the FAQ and leaderboard screens share. Assertions
 * read rendered texts, the next started activity or intent, and, for the web feature, the shadow
 * WebView's last loaded URL and its client's override decisions. Every test sets its own sign-in
 * state, so no test depends on another.
 */
package io.aida.plato.faqs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import io.aida.plato.App;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.activities.faqs.FaqModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Jobs L: FAQs, info, leaderboard and web links, driven through their screens against the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaqsInfoLeaderboardWebTest {

    /**
     * Opening by feature id alone and then waiting for a text the backend supplies keeps callers
     * from reading a list before its rows are bound.
     */
    private static Activity feature(String id, String text) {
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", id));
        App.waitForText(screen, text);
        return screen;
    }

    /**
     * The cast fails with ClassCastException if a screen puts a different view type under
     * R.id.list.
     */
    private static RecyclerView list(Activity screen) {
        return (RecyclerView) App.view(screen, R.id.list);
    }

    /** L126, L127: the FAQs are listed; one with sections opens them, one without opens nothing. */
    @Test
    public void browseFaqsAndOpenSections() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-faqs", "When do doors open?");
        assertTrue(App.texts(screen).contains("At 8:30 each day."));
        // The first row has no sections, so tapping it must start nothing. peekNextStartedActivity
        // returns null when no activity was started and does not consume a queued one.
        App.click(App.row(list(screen), 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Row 2 has sections. FaqModalActivity loads them after opening, so the test waits for one
        // question before reading its answer text.
        App.click(App.row(list(screen), 2));
        Activity sections = App.openNext();
        assertEquals(FaqModalActivity.class, sections.getClass());
        App.waitForText(sections, "Can I transfer my ticket?");
        assertTrue(App.texts(sections).contains("Until May 15th."));
    }

    /** L128, L130: the venue page shows its tabs, and each tab its section cards. */
    @Test
    public void viewVenueInfoAndTabs() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-info", "Getting there");
        // Waiting for the first tab's content before switching means the pager is populated when
        // setCurrentItem(1) runs. Otherwise the switch could hit an empty adapter.
        App.waitForText(screen, "Address");
        ((ViewPager) App.view(screen, R.id.pager)).setCurrentItem(1);
        // The second tab's cards appear only after the switch, so its header is awaited before its
        // card body is checked.
        App.waitForText(screen, "By metro");
        assertTrue(App.texts(screen).contains("Network PLATO, password conference2025."));
    }

    /** L129: the venue's call, email, web and map buttons hand off to the dialer, mail, browser and maps. */
    @Test
    public void contactTheVenueAndGetDirections() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-info", "Getting there");
        // Each click is paired with one awaitIntent, which consumes one started intent, so the
        // four hand-offs must be checked in click order. The email button passes the address as a
        // string-array EXTRA_EMAIL rather than in the data URI, while the map button puts the
        // venue coordinates in a destination query.
        App.click(screen, R.id.call);
        assertEquals("tel:+351210000000", App.awaitIntent().getDataString());
        App.click(screen, R.id.email);
        assertArrayEquals(new String[]{"info@plato.example"}, App.awaitIntent().getStringArrayExtra(Intent.EXTRA_EMAIL));
        App.click(screen, R.id.web);
        assertEquals("https://www.example.org", App.awaitIntent().getDataString());
        App.click(screen, R.id.location);
        assertEquals("http://maps.google.com/maps?daddr=38.768,-9.094", App.awaitIntent().getDataString());
    }

    /** L131: the leaderboard ranks by points and highlights the signed-in attendee's row. */
    @Test
    public void viewLeaderboardWithOwnRowHighlighted() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-leader", "Alice");
        // Rows 0 and 1 must already be in points order as bound by the screen; no sort happens in
        // the test.
        View first = App.row(list(screen), 0);
        View second = App.row(list(screen), 1);
        assertEquals("Alice", ((android.widget.TextView) first.findViewById(R.id.name)).getText().toString());
        assertEquals("Carol", ((android.widget.TextView) second.findViewById(R.id.name)).getText().toString());
        // The expected highlight comes from ThemeHelper for the same level rather than a fixed
        // colour, so the check follows the theme. The own row's background must be a ColorDrawable
        // of exactly that colour.
        int highlight = new ThemeHelper(screen, App.LEVEL).getCardTextColor();
        assertEquals(highlight, ((ColorDrawable) first.getBackground()).getColor());
        // The second row passes if its background is not a ColorDrawable at all, or is one with a
        // different colour.
        assertFalse(second.getBackground() instanceof ColorDrawable && ((ColorDrawable) second.getBackground()).getColor() == highlight);
    }

    /** L132, L133: searching the leaderboard filters by name, and a row opens that attendee's profile. */
    @Test
    public void searchLeaderboardAndOpenUser() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = feature("f-leader", "Alice");
        // The field is focused before typing; the 300 ms idle then lets a delayed filter run.
        // After filtering, the signed-in attendee must be gone and row 0 is the first match, whose
        // tap opens UserModalActivity.
        App.click(screen, R.id.text);
        App.type(screen, R.id.text, "ri");
        App.idle(300);
        assertFalse(App.texts(screen).contains("Alice"));
        App.click(App.row(list(screen), 0));
        Activity profile = App.openNext();
        assertEquals(UserModalActivity.class, profile.getClass());
        App.waitForText(profile, "Rita Moreau");
    }

    /** L134, L135: a signed-in attendee's personal link loads in-app; mailto links go to the OS, http stays. */
    @Test
    public void openPersonalisedWebLink() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-web"));
        // The personal link is resolved after the user is known and a backend reply arrives. So
        // after an initial idle, the loop polls the last loaded URL every 100 ms for up to 15
        // seconds.
        App.idle(1000);
        WebView web = (WebView) App.view(screen, R.id.web_browser);
        ShadowWebView shadow = shadowOf(web);
        long end = System.currentTimeMillis() + 15000;
        while (shadow.getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertEquals("https://www.example.org/tickets", shadow.getLastLoadedUrl());
        // shouldOverrideUrlLoading returning false keeps an https link inside the WebView.
        // Returning true for mailto means the client handled it, which shows up as a started
        // intent carrying the same URI.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/faq"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@plato.example"));
        assertEquals("mailto:info@plato.example", App.awaitIntent().getDataString());
    }

    /** L135: signed out, the personal link is not loaded and a login prompt shows instead. */
    @Test
    public void personalisedWebLinkAsksGuestsToLogIn() throws Exception {
        // With no signed-in user, after 2 seconds a dialog must be showing and the WebView must
        // have loaded no URL at all.
        App.signIn(null, null);
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-web"));
        App.idle(2000);
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf((WebView) App.view(screen, R.id.web_browser)).getLastLoadedUrl());
    }
}
