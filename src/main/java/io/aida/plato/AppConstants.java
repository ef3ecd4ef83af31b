/*
 * Holds the process-wide settings that other classes read. The server base URL comes from the
 * "plato.baseUrl" system property, with a local default. The author flag comes from
 * Boolean.getBoolean, so it is true only when "plato.author" equals "true", ignoring case. The
 * default site is a fixed Level. The methods map a site's stored app configuration to screens: the
 * navigation type picks the home activity and the login type string picks the login activity. Both
 * mappings fall back to a default screen, so a missing or unknown value still gives a screen to
 * start.
 */
package io.aida.plato;

import android.content.Context;
import android.os.Build;

import io.aida.plato.activities.login.active_directory.ADLoginActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordLoginActivity;
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity;
import io.aida.plato.activities.login.external.ExternalLoginNoPassActivity;
import io.aida.plato.activities.login.phone_pin.PhonePinLoginActivity;
import io.aida.plato.activities.login.social.FacebookLoginActivity;
import io.aida.plato.activities.navigation.DrawerNavigationActivity;
import io.aida.plato.activities.navigation.MarketplaceNavigationActivity;
import io.aida.plato.activities.navigation.TopTabsNavigationActivity;
import io.aida.plato.model.Site;

import java.util.Locale;

/**
 * Build-wide settings: the server, the site the attendee app opens and author mode.
 */
public class AppConstants {

    /** The server every request goes to, without a trailing slash. */
    public static String baseUrl = System.getProperty("plato.baseUrl", "http://127.0.0.1:3000");

    /** Whether this build is the author app, which previews an organisation's sites. */
    public static boolean author = Boolean.getBoolean("plato.author");

    /** The site the attendee app opens. */
    public static Level defaultLevel = Level.of("plato", "events", "conference");

    /**
     * Read once from Build.VERSION.SDK_INT when the class loads; sdkVersion holds the same value
     * under a second name.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    public static final int sdkVersion = SDK_VERSION;

    public static boolean isAuthor() {
        return author;
    }

    public static int getPageSize() {
        return 20;
    }

    /** The language the user chose, or the device's. */
    public static Locale getLocale(Context context) {
        String language = PrefsStore.getLanguage(context);
        // A null stored language means none was chosen. A code such as "fr" becomes a locale with
        // that language and no country.
        return language == null ? Locale.getDefault() : new Locale(language);
    }

    /** The home screen for the site's app_config.navigation_type: 0 top tabs, 1 drawer, 2 marketplace. */
    public static Class<?> getLaunchActivity(Context context, Level level) {
        Site site = level.getStore(context).getSettings();
        // With no settings stored yet, the type is taken as 0. Any value other than 1 or 2 also
        // lands on the default top-tabs screen.
        int navigationType = site == null ? 0 : site.getAppConfig().getNavigationType();
        switch (navigationType) {
            case 1:
                return DrawerNavigationActivity.class;
            case 2:
                return MarketplaceNavigationActivity.class;
            default:
                return TopTabsNavigationActivity.class;
        }
    }

    /** The login screen for the site's app_config.login_type; email and pin when the type is unknown. */
    public static Class<?> getActivityForLoginType(String loginType) {
        // Matching is exact and case-sensitive. Each constant is on the left of equals, so a null
        // type matches nothing and ends at email and pin.
        if ("PhonePinLogin".equals(loginType)) {
            return PhonePinLoginActivity.class;
        } else if ("EmailPasswordLogin".equals(loginType)) {
            return EmailPasswordLoginActivity.class;
        } else if ("SocialLogin".equals(loginType)) {
            return FacebookLoginActivity.class;
        } else if ("ADLogin".equals(loginType)) {
            return ADLoginActivity.class;
        } else if ("ExternalLogin".equals(loginType)) {
            return ExternalLoginNoPassActivity.class;
        }
        return EmailPinLoginActivity.class;
    }
}
