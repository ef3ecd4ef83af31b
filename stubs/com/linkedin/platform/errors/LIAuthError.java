package com.linkedin.platform.errors;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): why sign-in failed.
 */
public class LIAuthError {

    private final String message;

    public LIAuthError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
