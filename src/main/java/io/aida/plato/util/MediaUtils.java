/*
 * Turns a downloaded bitmap into a drawable built with the activity's resources, so it takes the
 * screen density into account, and sets that drawable on an ImageView.
 */
package io.aida.plato.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

/**
 * Showing downloaded images.
 */
public class MediaUtils {

    /** Shows the bitmap in the view, cross-fading from the image shown before, if any. */
    public static void showBitmap(Activity activity, ImageView view, Bitmap bitmap) {
        Drawable next = new BitmapDrawable(activity.getResources(), bitmap);
        Drawable current = view.getDrawable();
        // If the view is still showing an earlier fade, that fade's end layer at index 1 is used
        // as the start. Repeated calls therefore never nest one transition inside another.
        if (current instanceof TransitionDrawable) {
            current = ((TransitionDrawable) current).getDrawable(1);
        }
        if (current == null) {
            view.setImageDrawable(next);
            return;
        }
        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{current, next});
        fade.setCrossFadeEnabled(true);
        view.setImageDrawable(fade);
        // The duration is in milliseconds. Cross-fade also fades the old layer out, so two images
        // with transparent parts are not shown on top of each other.
        fade.startTransition(300);
    }
}
