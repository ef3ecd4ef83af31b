package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): sign-in goes through the LinkedIn app,
 * which is not here, so init reports an auth error at once, as the SDK does without the app, and
 * no session is ever opened.
 */
public class LISessionManager {

    private static LISessionManager instance;

    public static synchronized LISessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new LISessionManager();
        }
        return instance;
    }

    /**
     * showGoToAppStoreDialog is ignored, so no dialog offering to install the LinkedIn app
     * appears, unlike the SDK when it is true.
     */
    public void init(Activity activity, Scope scope, AuthListener callback, boolean showGoToAppStoreDialog) {
        callback.onAuthError(new LIAuthError());
    }

    /** No sign-in is ever started, so no result is LinkedIn's. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** There is never a session to clear. */
    public void clearSession() {
    }
}
