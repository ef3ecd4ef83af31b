/*
 * Robolectric tests drive the author build from sign-in through the organisation list and one
 * organisation's admin screen to a preview launch. They then exercise the preview menu sheet,
 * which refreshes the open tab, returns to the app list and flips between draft and live mode.
 * Every navigation is checked through the next intent Robolectric recorded, which the test then
 * opens itself with App.open. Callback-based repository calls are bridged to the test thread
 * through AtomicReference holders that Backend.await waits on. Helpers walk the view tree from the
 * window's decor view to find rows by text and to collect the menu sheet's rows.
 */
package io.aida.plato.author;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.preview.AuthorLoginActivity;
import io.aida.plato.activities.preview.AuthorOrganisationActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.model.FaqTabList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.model.Post2;
import io.aida.plato.model.User;
import io.aida.plato.repository2.AuthorManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationPublishService;
import io.aida.plato.repository2.BlogRepository;
import io.aida.plato.repository2.FaqRepository;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.store.FaqTable;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Jobs T: the author build signs in, lists its organisations, previews one and switches modes. */
@RunWith(RobolectricTestRunner.class)
public class AuthorTest {

    /**
     * AppConstants.author is static and shared by the whole test run, so it is set before every
     * test in this class rather than once.
     */
    @Before
    public void authorBuild() {
        AppConstants.author = true;
    }

    /**
     * Runs even when a test fails, so test classes that run later still see the attendee build.
     */
    @After
    public void attendeeBuild() {
        AppConstants.author = false;
    }

    /**
     * Pops the next activity intent Robolectric recorded, or returns null when none was started,
     * so each call consumes one start and assertions must follow the start order.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the row or tile that shows the text. */
    private static void tap(Activity activity, String text) {
        // The first TextView whose whole text equals the argument, in depth-first order, is used;
        // partial matches never count.
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in " + App.texts(activity), view != null);
        // The matched text is usually a label inside a clickable row, so the loop climbs to the
        // nearest ancestor with a click listener; with no such ancestor it reaches the root and
        // the cast throws ClassCastException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        App.click(view);
    }

    /** The rows of the preview menu sheet: refresh, list of apps, switch mode. */
    private static List<View> menuRows(View view, boolean inSheet, List<View> into) {
        // The flag is passed down by value, so only descendants of a MenuSheetView count as in the
        // sheet, while siblings outside it keep false.
        inSheet |= view instanceof MenuSheetView;
        // Only clickable TextViews become rows, so text in the sheet without a listener is
        // skipped.
        if (inSheet && view instanceof TextView && view.hasOnClickListeners()) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                menuRows(((ViewGroup) view).getChildAt(i), inSheet, into);
            }
        }
        // Rows are collected in depth-first order, which is the order menuRow's index refers to.
        return into;
    }

    /**
     * Opens the preview menu sheet and returns one row: 0 refreshes, 1 goes to the list of apps,
     * and 2 switches mode, as the tests below use them.
     */
    private static TextView menuRow(Activity screen, int row) {
        App.click(screen, R.id.preview_button);
        List<View> rows = menuRows(screen.getWindow().getDecorView(), false, new ArrayList<View>());
        // Asserting exactly three rows makes a missing sheet or a changed layout fail here instead
        // of clicking an unrelated row.
        assertEquals(3, rows.size());
        return (TextView) rows.get(row);
    }

    private static void tapMenu(Activity screen, int row) {
        App.click(menuRow(screen, row));
    }

    /**
     * Depth-first exact-text search that returns null when no view in the tree matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void anAuthorSignsInListsTheOrganisationsAndPreviewsOne() throws Exception {
        // A fresh install means no author is already signed in when the login screen opens.
        App.freshInstall();
        Activity login = App.open(AuthorLoginActivity.class, new Intent());
        App.type(login, R.id.email, "author@example.com");
        // A wrong pin must leave the user on the login screen: no activity is started, and the
        // failure toast is shown.
        App.type(login, R.id.pin, "wrong");
        App.click(login, R.id.login);
        // The idle gives the login request time to answer before anything is checked.
        App.idle(2000);
        assertNull(next());
        assertEquals("Login failed. Check your details and try again.", ShadowToast.getTextOfLatestToast());
        App.click(login, R.id.sign_up);
        // Sign-up leaves the app through an ACTION_VIEW intent rather than one of its own screens.
        assertEquals(Intent.ACTION_VIEW, next().getAction());

        // The email typed earlier is still in its field, so only the pin is retyped.
        App.type(login, R.id.pin, "author-pass");
        App.click(login, R.id.login);
        App.idle(2000);
        Activity home = App.open(AuthorHomeActivity.class, next());
        App.waitForText(home, "Plato Expo");
        // Both organisations are listed together with a status text.
        assertTrue(App.texts(home).contains("Plato Conference"));
        assertTrue(App.texts(home).contains("In preparation"));

        tap(home, "Plato Expo");
        Intent organisation = next();
        // The chosen organisation travels in the "level" extra as a Level parcelable.
        assertEquals("expo", ((Level) organisation.getParcelableExtra("level")).getOrganisationId());
        Activity admin = App.open(AuthorOrganisationActivity.class, organisation);
        App.waitForText(admin, "Preview");
        assertTrue(App.texts(admin).contains("Notifications"));
        tap(admin, "Preview");
        Intent preview = next();
        // Preview passes through FirstTimeDownloadActivity with reload set, for the same
        // organisation id.
        assertEquals(FirstTimeDownloadActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getBooleanExtra("reload", false));
        assertEquals("expo", ((Level) preview.getParcelableExtra("level")).getOrganisationId());
    }

    @Test
    public void thePreviewMenuGoesBackToTheAppsAndSwitchesToLiveClearingTheCaches() throws Exception {
        App.signIn("alice@example.com", "1111");
        final AtomicReference<Boolean> synced = new AtomicReference<>();
        // Syncs the FAQ feature first so there is a cached table whose clearing can be checked
        // after the mode switch.
        new FaqRepository(App.context(), "f-faqs", App.LEVEL).sync(new Callback<FaqTabList>() {
            @Override
            public void onResult(boolean success, FaqTabList result) {
                synced.set(success);
            }
        });
        assertTrue(Backend.await(synced));
        FaqTable faqs = new FaqTable(App.context(), "f-faqs", App.LEVEL);
        // Precondition: the FAQ cache is not empty before the switch.
        assertTrue(!((FaqTabList) faqs.findOne()).isEmpty());

        Activity screen = App.open(TopTabsNavigationActivity.class, new Intent());
        // Row 1 must start the author home screen and finish the preview screen.
        tapMenu(screen, 1);
        assertEquals(AuthorHomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(screen.isFinishing());

        // The previous screen is finishing, so a new one is opened for the mode row.
        screen = App.open(TopTabsNavigationActivity.class, new Intent());
        TextView mode = menuRow(screen, 2);
        assertEquals("Switch to live mode", mode.getText().toString());
        App.click(mode);
        assertTrue(PrefsStore.isPublishMode(screen));
        Intent restart = next();
        assertEquals(FirstTimeDownloadActivity.class.getName(), restart.getComponent().getClassName());
        // The restart carries FLAG_ACTIVITY_CLEAR_TASK, so the old back stack is dropped.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Switching mode emptied the FAQ cache that was filled above.
        assertTrue(((FaqTabList) faqs.findOne()).isEmpty());
        // Reopening the sheet on the same screen shows the opposite label, so the label is read
        // from the current mode each time the sheet opens.
        assertEquals("Switch to draft mode", menuRow(screen, 2).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h2000dp")
    public void refreshInThePreviewMenuReloadsTheOpenTab() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = App.open(TopTabsNavigationActivity.class, new Intent());
        TabLayout tabs = (TabLayout) App.view(screen, R.id.tabs);
        // Tab 3 holds the blog, as waiting for a blog title confirms.
        tabs.getTabAt(3).select();
        App.waitForText(screen, "Five talks not to miss");
        final AtomicReference<Boolean> written = new AtomicReference<>();
        // The post is created through the repository and not through the screen, so only a refresh
        // can bring it into the open tab.
        new BlogRepository(App.context(), "f-blogs", App.LEVEL).createBlog("Late addition", "Just in.", null, new Callback<Post2>() {
            @Override
            public void onResult(boolean success, Post2 result) {
                written.set(success);
            }
        });
        assertTrue(Backend.await(written));
        // Row 0 is refresh; the new title appearing proves the open tab reloaded.
        tapMenu(screen, 0);
        App.waitForText(screen, "Late addition");
        tabs.getTabAt(4).select();
        App.idle(1000);
        tapMenu(screen, 0);
        // After moving to tab 4, a refresh must not end with the "refresh called" toast as the
        // latest one.
        assertNotEquals("refresh called", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDraftPollShowsInDraftModeAndNotInLiveMode() throws Exception {
        // No attendee credentials are given, so only the author signed in next is active.
        App.signIn(null, null);
        logInAuthor();
        Level expo = Level.of("plato", "events", "expo");
        final AtomicReference<Boolean> fetched = new AtomicReference<>();
        // The expo level's settings are fetched and awaited before its poll screen opens.
        new SettingsService(App.context(), expo).fetchSettings(new Callback<io.aida.plato.model.Site>() {
            @Override
            public void onResult(boolean success, io.aida.plato.model.Site result) {
                fetched.set(success);
            }
        });
        assertTrue(Backend.await(fetched));
        Intent polls = new Intent().putExtra("level", expo).putExtra("feature_id", "f-expo-polls");
        Activity screen = App.open(FeatureModalActivity.class, polls);
        App.waitForText(screen, "Which day will you come?");
        // Row 2 switches from draft to live mode.
        tapMenu(screen, 2);
        assertTrue(PrefsStore.isPublishMode(screen));
        screen = App.open(FeatureModalActivity.class, polls);
        // Absence cannot be waited for, so the test idles a fixed time before checking that the
        // draft poll is gone.
        App.idle(3000);
        assertFalse(App.texts(screen).contains("Which day will you come?"));
    }

    /**
     * Signs in the author without asserting success; the awaited result is ignored, and later
     * assertions expose a failed login.
     */
    private static void logInAuthor() throws Exception {
        final AtomicReference<User> author = new AtomicReference<>();
        new AuthorManager(App.context()).loginAuthor("author@example.com", "author-pass", new Callback<User>() {
            @Override
            public void onResult(boolean success, User result) {
                author.set(result);
            }
        });
        Backend.await(author);
    }

    /**
     * Sends text through crublish and returns the success flag reported to its callback.
     */
    private static Boolean crublish(String text) throws Exception {
        final AtomicReference<Boolean> sent = new AtomicReference<>();
        new NotificationPublishService(App.context(), App.LEVEL).crublish(text, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void result) {
                sent.set(success);
            }
        });
        return Backend.await(sent);
    }

    @Test
    public void adminCallsWithNoAttendeeGoOutUnderTheAuthor() throws Exception {
        App.signIn(null, null);
        // With nobody signed in, the call fails.
        assertFalse(crublish("Nobody signed in"));
        logInAuthor();
        // Once the author is signed in, the call succeeds and the server's notification list for
        // the conference site contains the text.
        assertTrue(crublish("Sent by the author"));
        assertTrue(Backend.get("/sites/conference/notifications.json").contains("Sent by the author"));
        App.signIn("alice@example.com", "1111");
        // With an attendee signed in, the same call fails, so the author's sign-in is used only
        // while no attendee is signed in.
        assertFalse(crublish("Sent by an attendee"));
    }
}
