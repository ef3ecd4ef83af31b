package com.linkedin.platform;

import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): calls need a signed-in session, which
 * {@link LISessionManager} never opens, so every request fails at once.
 */
public class APIHelper {

    private static APIHelper instance;

    public static synchronized APIHelper getInstance(Context context) {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public void getRequest(Context context, String url, ApiListener apiListener) {
        apiListener.onApiError(new LIApiError("access token is not set"));
    }
}
