package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for Crashlytics (not served here): nothing is reported anywhere. Logged exceptions and
 * messages go to the Android log under the tag "Crashlytics"; the user id is kept only to label
 * those lines, the user's name and e-mail are dropped.
 */
public class Crashlytics {

    private static final String TAG = "Crashlytics";
    private static volatile String userIdentifier;

    private Crashlytics() {
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception (user " + userIdentifier + ")", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static void setUserEmail(String email) {
    }

    public static void setUserName(String name) {
    }
}
