/*
 * Picasso transformation that scales a bitmap to fit inside a size×size square while keeping its
 * aspect ratio; size is part of key(), so results for different sizes are cached separately.
 */
package io.aida.plato.components.transforms;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class AspectFitTransform implements Transformation {

    private int size;

    public AspectFitTransform(int size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return scaleToFit(bitmap, (float) size, true);
    }

    @Override
    public String key() {
        return "aspect(" + size + ")";
    }

    public static Bitmap scaleToFit(Bitmap original, float size, boolean anti) {
        if (original == null) {
            return null;
        }
        // The smaller of the two ratios is used: 400×200 with size 100 gives 0.25 and 0.5, so 0.25
        // and a 100×50 result.
        float widthScale = size / ((float) original.getWidth());
        float scale = size / ((float) original.getHeight());
        if (widthScale <= scale) {
            scale = widthScale;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(original, Math.round(((float) original.getWidth()) * scale), Math.round(((float) original.getHeight()) * scale), anti);
        // Picasso expects the input to be recycled when a new bitmap is returned, but the same
        // object coming back must stay alive.
        if (scaled != original) {
            original.recycle();
        }
        return scaled;
    }
}
