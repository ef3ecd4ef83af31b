package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): the outcome of an API call.
 */
public interface ApiListener {

    void onApiSuccess(ApiResponse response);

    void onApiError(LIApiError error);
}
