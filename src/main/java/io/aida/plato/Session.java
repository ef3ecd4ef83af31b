/*
 * Treats a stored attendee identity as proof that someone is signed in.
 */
package io.aida.plato;

import android.content.Context;

/**
 * Whether an attendee is signed in on this device.
 */
public class Session {

    public static boolean isLoggedIn(Context context) {
        return PrefsStore.hasAttendeeIdentity(context);
    }
}
