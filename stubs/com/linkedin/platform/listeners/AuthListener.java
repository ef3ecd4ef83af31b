package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIAuthError;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): the outcome of a sign-in.
 */
public interface AuthListener {

    void onAuthSuccess();

    void onAuthError(LIAuthError error);
}
