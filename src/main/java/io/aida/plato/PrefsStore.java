/*
 * Wraps one private SharedPreferences file in static getters and setters, one key per setting, so
 * every caller reads the same values and the class holds no state. String settings go through get
 * and set: a null value removes the key, and a missing key reads as null. Flags read false and
 * sync times read 0 when never written. Every write uses commit, so the value is stored before the
 * setter returns.
 */
package io.aida.plato;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The app's preferences: who is signed in, the chosen language, the author's preview mode and the
 * sync times.
 */
public class PrefsStore {

    private static final String NAME = "plato_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written or was removed, and callers such as
     * hasAttendeeIdentity treat that as "not set".
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    private static void set(Context context, String key, String value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Removing the key rather than storing null keeps "not set" and the read default of null
        // as one and the same state.
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        // commit writes synchronously and blocks the calling thread until the write is done.
        editor.commit();
    }

    public static String getAttendeeIdentity(Context context) {
        return get(context, "attendee_identity");
    }

    public static void setAttendeeIdentity(Context context, String id) {
        set(context, "attendee_identity", id);
    }

    public static boolean hasAttendeeIdentity(Context context) {
        return getAttendeeIdentity(context) != null;
    }

    /**
     * The user id is the attendee identity itself; no separate key is kept for it.
     */
    public static String getUserId(Context context) {
        return getAttendeeIdentity(context);
    }

    public static String getAuthorIdentity(Context context) {
        return get(context, "author_identity");
    }

    public static void setAuthorIdentity(Context context, String id) {
        set(context, "author_identity", id);
    }

    public static void setPushIdentity(Context context, String id) {
        set(context, "push_identity", id);
    }

    /** A random id made on first use and kept for the install. */
    public static synchronized String getDeviceId(Context context) {
        // synchronized makes the read, create and store a single step for callers of this method,
        // so two threads cannot each make and keep a different id.
        String id = get(context, "device_id");
        if (id == null) {
            id = UUID.randomUUID().toString();
            set(context, "device_id", id);
        }
        return id;
    }

    public static String getLanguage(Context context) {
        return get(context, "language");
    }

    public static void setLanguage(Context context, String code) {
        set(context, "language", code);
    }

    public static boolean isPublishMode(Context context) {
        return prefs(context).getBoolean("publish_mode", false);
    }

    public static void enablePublishMode(Context context) {
        prefs(context).edit().putBoolean("publish_mode", true).commit();
    }

    public static void disablePublishMode(Context context) {
        prefs(context).edit().putBoolean("publish_mode", false).commit();
    }

    public static boolean shouldCompleteProfile(Context context) {
        return prefs(context).getBoolean("complete_profile", false);
    }

    public static void setShouldCompleteProfile(Context context, boolean value) {
        prefs(context).edit().putBoolean("complete_profile", value).commit();
    }

    public static long getLastSyncTime(Context context) {
        // A value of 0 means no sync has been recorded yet.
        return prefs(context).getLong("last_sync", 0);
    }

    public static void setLastSyncTime(Long time, Context context) {
        prefs(context).edit().putLong("last_sync", time).commit();
    }

    public static long getLastAnalyticsSyncTime(Context context) {
        return prefs(context).getLong("last_analytics_sync", 0);
    }

    public static void setLastAnalyticsSyncTime(Long time, Context context) {
        prefs(context).edit().putLong("last_analytics_sync", time).commit();
    }
}
