/*
 * Posts an ActionCallback to a Handler bound to the main looper.
 */
package io.aida.plato.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks later on the main thread, after the work currently running there.
 */
public class Dispatcher {

    /**
     * Bound to the main looper, so dispatch can be called from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void dispatch(final ActionCallback callback) {
        // post always queues the work, even when the caller is already on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        });
    }
}
