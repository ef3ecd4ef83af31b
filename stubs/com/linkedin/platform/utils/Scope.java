package com.linkedin.platform.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): the permissions a sign-in asks for.
 */
public class Scope {

    public static final LIPermission R_BASICPROFILE = new LIPermission("r_basicprofile");
    public static final LIPermission R_EMAILADDRESS = new LIPermission("r_emailaddress");
    public static final LIPermission W_SHARE = new LIPermission("w_share");

    private final List<String> names = new ArrayList<>();

    public static Scope build(LIPermission... permissions) {
        Scope scope = new Scope();
        for (LIPermission permission : permissions) {
            scope.names.add(permission.name);
        }
        return scope;
    }

    /** The names separated by spaces, as OAuth writes a scope. */
    @Override
    public String toString() {
        return TextUtils.join(" ", names);
    }

    public static final class LIPermission {

        private final String name;

        private LIPermission(String name) {
            this.name = name;
        }
    }
}
