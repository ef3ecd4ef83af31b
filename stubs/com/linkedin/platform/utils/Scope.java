package com.linkedin.platform.utils;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): the permissions a sign-in asks for. The
 * stand-in sign-in never asks, so which ones are not kept.
 */
public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission();
    public static final LIPermission R_EMAILADDRESS = new LIPermission();
    public static final LIPermission W_SHARE = new LIPermission();

    public static Scope build(LIPermission... permissions) {
        return new Scope();
    }

    public static final class LIPermission {

        private LIPermission() {
        }
    }
}
