/*
 * A Picasso Target that puts loaded, failed or placeholder images into a given ImageView. Each
 * target adds itself to a static set when created and removes itself on load or failure. That set
 * keeps the target strongly reachable while its request runs.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * Puts a loaded image into an image view, fading it in when asked (not for images from memory).
 * Picasso holds targets weakly, so each is kept here until its image has arrived or failed.
 */
public class ImageViewTarget implements Target {

    /**
     * Targets don't override equals, so the set holds each instance separately, even two for the
     * same view.
     */
    private static final Set<ImageViewTarget> pending = new HashSet<>();

    private final Context context;
    private final ImageView view;
    private final boolean fade;

    public ImageViewTarget(Context context, ImageView view, boolean fade) {
        this.context = context;
        this.view = view;
        this.fade = fade;
        pending.add(this);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        pending.remove(this);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), bitmap));
        // Images from memory appear at once; others start transparent and reach full opacity over
        // 200 ms.
        if (fade && from != Picasso.LoadedFrom.MEMORY) {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(200);
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        pending.remove(this);
        // Without an error drawable, the view keeps whatever it showed before.
        if (errorDrawable != null) view.setImageDrawable(errorDrawable);
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        if (placeHolderDrawable != null) view.setImageDrawable(placeHolderDrawable);
    }
}
