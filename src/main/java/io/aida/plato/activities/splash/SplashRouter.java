/*
 * Turns a numeric splash action into the next screen. Most actions start one activity. The login
 * check instead only posts a LanguageSelectionEvent when the saved language is missing from the
 * site's app config. Otherwise it reads the site from the level's store and the language, attendee
 * identity and complete-profile flag from preferences, then picks the login screen, the profile
 * editor or home. Every started screen gets the level as the "level" extra through IntentBuilder.
 * Only the first-download and image-rotation actions finish the calling activity.
 */
package io.aida.plato.activities.splash;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.profile.EditProfileModalActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;

import de.greenrobot.event.EventBus;

public class SplashRouter {

    /**
     * Action codes accepted by route. They are compared with equals, so any Integer holding the
     * same value matches, and a null action passed to route throws a NullPointerException.
     */
    public static Integer ACTION_FIRST_DOWNLOAD = 1;
    public static Integer ACTION_IMAGE_ROTATION = 2;
    public static Integer ACTION_LOGIN_CHECK = 3;
    public static Integer ACTION_RELOAD_DOWNLOAD = 4;
    public static Integer ACTION_PROFILE_OR_HOME = 5;
    public static Integer ACTION_HOME = 6;

    /**
     * Checks the action against each code in turn. The checks are separate ifs, but one value
     * equals at most one code, so at most one branch runs and an unknown code does nothing.
     */
    public static void route(Integer action, Activity activity, Level level) {

        if (action.equals(ACTION_FIRST_DOWNLOAD)) {
            startFirstTimeDownload(activity, level);
            // Only this branch and the image-rotation branch close the splash activity; the other
            // actions start their screen and leave it open.
            activity.finish();
        }

        if (action.equals(ACTION_IMAGE_ROTATION)) {
            startImageRotation(activity, level);
            activity.finish();
        }

        if (action.equals(ACTION_LOGIN_CHECK)) {
            Site site = level.getStore(activity).getSite();
            String language = PrefsStore.getLanguage(activity);
            // With app config entries, a language must be settled first. A null saved language, or
            // one with no config item, clears the preference and hands off through the event bus
            // instead of starting a screen.
            if (site.hasAppConfigEntries()) {
                if (language == null || !site.hasAppConfigItem(language)) {
                    PrefsStore.setLanguage(activity, null);
                    postLevelEvent(level);
                } else {
                    // No stored attendee identity sends the user to the activity mapped to the
                    // site's login type.
                    if (PrefsStore.getAttendeeIdentity(activity) == null) {
                        startFeatureActivity(activity, level, site);
                    } else {
                        Attendee attendee = new UserManager(activity,level).getCurrentUser();
                        // A stored identity with no current user is treated as an inconsistent
                        // state and fails hard rather than routing anywhere.
                        if(attendee == null) {
                            throw new RuntimeException("no user but user id is in preferences");
                        }
                        // The profile editor opens when the preferences flag asks for profile
                        // completion or the attendee lacks a required additional field among the
                        // site's user fields; otherwise home opens.
                        boolean completedProfile = PrefsStore.shouldCompleteProfile(activity);
                        if (completedProfile || !attendee.hasRequiredAdditionalFields(site.getAllUserFields())) {
                            startEditProfile(activity, level);
                        } else {
                            startHome(activity, level);
                        }
                    }
                }
            } else {
                // Without app config entries the language check is skipped; the rest matches the
                // branch above step for step.
                if (PrefsStore.getAttendeeIdentity(activity) == null) {
                    startFeatureActivity(activity, level, site);
                } else {
                    Attendee attendee = new UserManager(activity,level).getCurrentUser();
                    if(attendee == null) {
                        throw new RuntimeException("no user but user id is in preferences");
                    }
                    boolean completedProfile = PrefsStore.shouldCompleteProfile(activity);
                    if (completedProfile || !attendee.hasRequiredAdditionalFields(site.getAllUserFields())) {
                        startEditProfile(activity, level);
                    } else {
                        startHome(activity, level);
                    }
                }
            }
        }

        if (action.equals(ACTION_RELOAD_DOWNLOAD)) {
            // Opens the same download screen as the first download, flagged with "reload" set to
            // true, and does not finish this activity.
            startFirstTimeDownloadReload(activity, level);
        }

        if (action.equals(ACTION_PROFILE_OR_HOME)) {
            // A stored attendee identity leads to the profile editor; no identity leads straight
            // home.
            if (PrefsStore.getAttendeeIdentity(activity) != null) {
                startEditProfile(activity, level);
            } else {
                startHome(activity, level);
            }
        }

        if (action.equals(ACTION_HOME)) {
            startHome(activity, level);
        }

    }

    private static void startFeatureActivity(Activity activity, Level level, Site site) {
        String loginType = site.getAppConfig().getLoginType();
        // The target class is looked up in AppConstants by the site's login type string.
        Intent intent = new Intent(activity, AppConstants.getActivityForLoginType(loginType));
        new IntentBuilder(intent)
                .put("level", level)
                .apply();
        activity.startActivity(intent);
    }

    private static void startImageRotation(Activity activity, Level level) {
        Intent intent = new Intent(activity, ImageRotationActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .apply();
        activity.startActivity(intent);
    }

    private static void startFirstTimeDownload(Activity activity, Level level) {
        Intent intent = new Intent(activity, FirstTimeDownloadActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .apply();
        activity.startActivity(intent);
    }

    private static void startFirstTimeDownloadReload(Activity activity, Level level) {
        Intent intent = new Intent(activity, FirstTimeDownloadActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("reload", true)
                .apply();
        activity.startActivity(intent);
    }

    private static void startEditProfile(Activity activity, Level level) {
        Intent intent = new Intent(activity, EditProfileModalActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("post_login", true)
                .apply();
        activity.startActivity(intent);
    }

    private static void startHome(Activity activity, Level level) {
        // The home screen class is resolved from the activity and level by
        // AppConstants.getLaunchActivity.
        Intent intent = new Intent(activity, AppConstants.getLaunchActivity(activity, level));
        new IntentBuilder(intent)
                .put("level", level)
                .apply();
        activity.startActivity(intent);
    }

    private static void postLevelEvent(Level level) {
        // Posts on the default EventBus, so only subscribers registered there at this moment
        // receive the event; nothing is started here.
        EventBus.getDefault().post(new LanguageSelectionEvent(level));
    }

}
