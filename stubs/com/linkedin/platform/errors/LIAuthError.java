package com.linkedin.platform.errors;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): a failed sign-in. The stand-in's only
 * failure is that sign-in is not available (see LISessionManager).
 */
public class LIAuthError {
}
