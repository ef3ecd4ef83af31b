/*
 * Keeps the current site in a static field that starts at the default level and can be replaced
 * with setLevel. A second static field holds the user of the open conversation. On create it sets
 * up the Facebook SDK and Dexter and registers itself on the default EventBus, so the four event
 * types below can open their screens whichever screen is showing. Each handler builds an intent
 * for the event's level and passes it to start, which adds the new-task flag and the level extra
 * and then starts it.
 */
package io.aida.plato;

import android.app.Application;
import android.content.Intent;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.login.FirstTimeLoginEvent;
import io.aida.plato.activities.login.ProfileEditEvent;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.activities.splash.LanguageSelectionEvent;
import io.aida.plato.activities.splash.LanguageSelectionModalActivity;
import io.aida.plato.activities.splash.LevelHolder;
import io.aida.plato.activities.splash.UpgradeActivity;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;

/**
 * The application: holds the site the app is showing and the conversation that is open, and
 * opens the screens that app-wide events ask for.
 */
public class Plato extends Application {

    /** The user whose conversation is on screen, so that its messages raise no notification. */
    public static String currentAccount;

    /**
     * Static, so every component sees the same site until setLevel replaces it. It is not
     * persisted, so a new process starts again from the default level.
     */
    private static Level level = AppConstants.defaultLevel;

    public static Level getLevel() {
        return level;
    }

    public static void setLevel(Level level) {
        Plato.level = level;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Login failures and logout reset the Facebook session, which needs the SDK set up first.
        com.facebook.FacebookSdk.sdkInitialize(this);
        // Every permission request goes through Dexter, which must be set up once per app.
        com.karumi.dexter.Dexter.initialize(this);
        // Registered for the whole life of the app, so these events are handled on any screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        super.onTerminate();
    }

    /**
     * The site's app version is below the minimum: the upgrade screen is shown.
     */
    public void onEvent(LevelHolder event) {
        start(new Intent(this, UpgradeActivity.class), event.level);
    }

    public void onEvent(LanguageSelectionEvent event) {
        start(new Intent(this, LanguageSelectionModalActivity.class), event.level);
    }

    /**
     * Logs out whoever is signed in (nothing happens for a guest), then opens the login screen of
     * the site's login type in a fresh task.
     */
    public void onEvent(FirstTimeLoginEvent event) {
        // Logout runs before the login type is read. The new screen then replaces the task, so no
        // screen of the signed-out session stays on the back stack.
        new UserManager(this, event.level).logout();
        String loginType = event.level.getStore(this).getSite().getAppConfig().getLoginType();
        Intent intent = new Intent(this, AppConstants.getActivityForLoginType(loginType));
        // CLEAR_TASK only takes effect together with NEW_TASK, which start adds afterwards to this
        // same intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start(intent, event.level);
    }

    /**
     * The site requires user fields the attendee has not filled: the profile editor opens as after
     * login, without a close button.
     */
    public void onEvent(ProfileEditEvent event) {
        Intent intent = new Intent(this, EditProfileModalActivity.class);
        intent.putExtra("post_login", true);
        start(intent, event.level);
    }

    // Started from the application context, so each screen needs a task of its own.
    private void start(Intent intent, Level level) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new IntentBuilder(intent).put("level", level).apply();
        startActivity(intent);
    }
}
