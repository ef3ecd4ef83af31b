/*
 * Test helper that drives the app under Robolectric on the main looper. signIn and freshInstall
 * first call reset, which clears statics left over from earlier tests and starts Backend. open and
 * the await methods then start screens and run the looper until server answers arrive. Callback
 * results come back through AtomicReference holders that Backend.await is given. The view lookups
 * walk the view tree depth first, click and type act on what they find, and every wait is bounded
 * and fails the test with an assertion when time runs out.
 */
package io.aida.plato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.repository2.UserManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app as a user does: signs in against the backend replacement, opens screens, taps and types. */
public class App {

    /**
     * Every screen opened here gets this level unless its intent already carries one, and the
     * settings and login calls use it too.
     */
    public static final Level LEVEL = AppConstants.defaultLevel;

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** After reset, downloads the site settings and, when an email is given, signs in with the pin. */
    public static Site signIn(String email, String pin) throws Exception {
        // reset comes first, so the settings are fetched from a newly started backend with an
        // empty local database.
        reset();
        final AtomicReference<Site> site = new AtomicReference<>();
        new SettingsService(context(), LEVEL).fetchSettings(new Callback<Site>() {
            @Override
            public void onResult(boolean success, Site result) {
                // The assertion runs inside the callback, so a failed fetch fails the test from
                // there.
                assertTrue("settings", success);
                site.set(result);
            }
        });
        Backend.await(site);
        if (email != null) {
            logIn(email, pin);
        }
        return site.get();
    }

    /**
     * A phone where the app has not run yet: as reset, and the site that earlier tests cached is
     * dropped once the answers they still awaited (from the stopped server) have come in.
     */
    public static void freshInstall() throws Exception {
        reset();
        idle(500);
        // The private static field named instance is set to null through reflection; renaming that
        // field in ObjectCache makes this throw NoSuchFieldException.
        java.lang.reflect.Field cache = io.aida.plato.repository2.ObjectCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /**
     * Starts the backend (stopping the last one). The local database starts empty too, and screens
     * left open by earlier tests stop hearing the app's events: the database helper and the event bus
     * are statics that would outlive a test, and so is Dexter's hold on the first test's application,
     * which would ask for permissions there. The media scanner stand-in is put in place, and the
     * phone gets its back camera.
     */
    private static void reset() throws Exception {
        // The same reflection pattern is used for every singleton below: each static field is
        // nulled by name, so the field names in CarrotDbHelper, EventBus and Dexter must stay as
        // written here.
        java.lang.reflect.Field db = io.aida.plato.store.CarrotDbHelper.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        java.lang.reflect.Field subscribers = de.greenrobot.event.EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        // The loop iterates a copy of the keys because unregister removes entries from the map
        // being read. The application object is skipped, so it stays registered if it was.
        for (Object old : new ArrayList<>(((java.util.Map<?, ?>) subscribers.get(de.greenrobot.event.EventBus.getDefault())).keySet())) {
            if (old != context()) {
                de.greenrobot.event.EventBus.getDefault().unregister(old);
            }
        }
        java.lang.reflect.Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        // Dexter is set up again on the current test's application once its old instance has been
        // dropped.
        com.karumi.dexter.Dexter.initialize(context());
        MediaScanner.register();
        Device.BackCamera.install();
        // The backend starts last, after the database, event bus and permission helper have been
        // reset.
        Backend.start();
    }

    /** Logs in with email and pin on the running server, as another user if one is logged in. */
    public static void logIn(String email, String pin) throws Exception {
        final AtomicReference<Boolean> done = new AtomicReference<>();
        new UserManager(context(), LEVEL).loginWithEmail(email, pin, new ErrorCallback<Attendee>() {
            @Override
            public void onResult(boolean success, int code, Attendee result) {
                // The assertion message includes the code from the callback, so a failed login
                // shows it.
                assertTrue("login " + code, success);
                done.set(true);
            }
        });
        Backend.await(done);
    }

    /** Opens a screen with the level extra (and any other extras already in the intent). */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        intent.setClass(context(), type);
        // A level the caller has already put under "level" is kept.
        if (!intent.hasExtra("level")) {
            intent.putExtra("level", LEVEL);
        }
        // setup takes the activity through create, start and resume; the short idle afterwards
        // lets its first posted work and server calls run.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return activity;
    }

    /** The screen the app started last, opened; fails when it started none. */
    public static Activity openNext() {
        // getNextStartedActivity removes the intent from the recorded queue, so each started
        // screen is opened at most once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen started", next != null);
        try {
            // The class is taken from the intent's component, so only intents that name a
            // component can be opened this way.
            return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the app until it starts its next screen (as after a server answer), then opens it. */
    public static Activity awaitNext() {
        long end = System.currentTimeMillis() + 15000;
        // peek leaves the intent queued for openNext. On timeout the loop simply ends, and
        // openNext's assertion reports the failure.
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            idle(100);
        }
        return openNext();
    }

    /** Runs the app until it starts something (a screen, the dialer, a browser ...) and returns that intent. */
    public static Intent awaitIntent() {
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        // Unlike awaitNext, this takes the intent off the queue while polling, and the time check
        // runs before each idle, so the test fails once 15 seconds have passed.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            assertTrue("nothing started", System.currentTimeMillis() < end);
            idle(100);
        }
        return next;
    }

    /** The row at that position of a list, scrolled into view. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        // The list is scrolled first because a RecyclerView only has view holders for rows it has
        // laid out; the idle lets that layout happen.
        list.scrollToPosition(position);
        idle(200);
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return holder.itemView;
    }

    /** The map shown on a screen (the Maps stand-in's), once it is ready. */
    public static com.google.android.gms.maps.GoogleMap map(Activity screen) {
        com.google.android.gms.maps.SupportMapFragment fragment =
                mapIn(((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager());
        assertTrue("no map", fragment != null);
        final AtomicReference<com.google.android.gms.maps.GoogleMap> map = new AtomicReference<>();
        fragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(com.google.android.gms.maps.GoogleMap ready) {
                map.set(ready);
            }
        });
        // Returns null if the ready callback has not run during this idle.
        idle(300);
        return map.get();
    }

    private static com.google.android.gms.maps.SupportMapFragment mapIn(android.support.v4.app.FragmentManager fragments) {
        for (android.support.v4.app.Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof com.google.android.gms.maps.SupportMapFragment) {
                return (com.google.android.gms.maps.SupportMapFragment) fragment;
            }
            com.google.android.gms.maps.SupportMapFragment inner = mapIn(fragment.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Runs the main looper for a while, letting server answers arrive. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass moves the main looper's clock forward 50 ms and runs whatever falls due,
            // then sleeps 10 ms of real time so that answers from other threads can be posted. The
            // do loop runs at least once, even for 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being ignored.
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the app until the text shows on the screen. */
    public static void waitForText(Activity activity, String text) {
        long end = System.currentTimeMillis() + 15000;
        // texts includes hidden views, so text on a view that is not shown also ends the wait.
        while (!texts(activity).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("'" + text + "' not in " + texts(activity));
            }
            idle(100);
        }
    }

    /** Runs the app until the text shows, then returns the list row (or the view itself) holding it. */
    public static View row(Activity activity, String text) {
        waitForText(activity, text);
        // Unlike texts, withText skips hidden views.
        View view = withText(activity.getWindow().getDecorView(), text);
        // Climbs from the text view until its parent is a RecyclerView, so the returned view is
        // the whole row. For example, a title inside a card inside the list gives the card.
        while (view.getParent() instanceof View && !(view.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        // If the climb reached the top of the window, no list held the text, so the text view
        // itself is looked up again and returned.
        return view.getParent() instanceof View ? view : withText(activity.getWindow().getDecorView(), text);
    }

    /** The first shown text view under root showing the text, or null. */
    public static View withText(View root, String text) {
        // A view that is not visible ends the search for its whole subtree.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The match is on the exact full text, so "Save" does not match "Save changes".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view under root of that type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The root is tested before its children, depth first, so the outermost and earliest match
        // wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View view(Activity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message gives the id's resource entry name.
        assertTrue("no view " + activity.getResources().getResourceEntryName(id), view != null);
        return view;
    }

    /**
     * Sets the whole text in one step instead of key by key; the view must be an EditText, or the
     * cast fails.
     */
    public static void type(Activity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    public static void click(View view) {
        // performClick returns false when the view has no click listener, so clicking a view
        // without one fails the test.
        assertTrue("not clickable", view.performClick());
        idle(300);
    }

    public static void click(Activity activity, int id) {
        click(view(activity, id));
    }

    /** Every text on the screen, visible or not. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<String>());
    }

    private static List<String> texts(View view, List<String> into) {
        // Text views are collected before their children, in tree order, whether they are shown or
        // not.
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }
}
