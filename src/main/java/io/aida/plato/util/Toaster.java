/*
 * Shows the message with Toast.makeText for the short duration. The call needs a thread with a
 * looper, as Toast does.
 */
package io.aida.plato.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast message.
 */
public class Toaster {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
