/*
 * Checks Session.isLoggedIn and then calls a callback directly on the caller's thread. The
 * ifLoggedIn overloads, and the requireLogin overloads without a level, only choose between the
 * two callbacks and never prompt. Only the requireLogin overloads that take a level open
 * LoginDialog.
 */
package io.aida.plato.util;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.Session;
import io.aida.plato.activities.login.LoginDialog;

/**
 * Runs an action only for a signed-in attendee. With a level, a signed-out user is asked to log
 * in (the login dialog of that level); an optional second action runs when signed out.
 */
public class LoginGate {

    public static boolean isLoggedIn(Context context) {
        return Session.isLoggedIn(context);
    }

    public static void ifLoggedIn(Context context, ActionCallback action) {
        ifLoggedIn(context, action, null);
    }

    public static void ifLoggedIn(Context context, ActionCallback action, ActionCallback otherwise) {
        if (isLoggedIn(context)) {
            action.run();
        } else if (otherwise != null) {
            otherwise.run();
        }
    }

    public static void requireLogin(Context context, ActionCallback action) {
        ifLoggedIn(context, action, null);
    }

    public static void requireLogin(Context context, ActionCallback action, ActionCallback otherwise) {
        ifLoggedIn(context, action, otherwise);
    }

    public static void requireLogin(Context context, Level level, ActionCallback action) {
        requireLogin(context, level, action, null);
    }

    public static void requireLogin(Context context, Level level, ActionCallback action, ActionCallback otherwise) {
        if (isLoggedIn(context)) {
            action.run();
            return;
        }
        // This method does not run the action after showing the dialog. otherwise is called as
        // soon as showLoginDialog returns.
        LoginDialog.showLoginDialog(context, level);
        if (otherwise != null) otherwise.run();
    }
}
