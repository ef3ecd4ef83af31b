package com.linkedin.platform.errors;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): why an API call failed.
 */
public class LIApiError extends Exception {

    public LIApiError(String message) {
        super(message);
    }
}
