/*
 * Removes a bar's elevation shadow, both now and on later state changes.
 */
package io.aida.plato.util;

import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.ViewGroup;

/**
 * Lays a screen's own bar (the strip with its search field above a list) flat on the screen: no
 * shadow, also none raised later by scrolling.
 */
public class AppBarHelper {

    public static void setup(ViewGroup appBar) {
        ViewCompat.setElevation(appBar, 0);
        // setStateListAnimator exists only from API 21, so older devices get just the zero
        // elevation.
        if (Build.VERSION.SDK_INT >= 21) {
            appBar.setStateListAnimator(null);
        }
    }
}
