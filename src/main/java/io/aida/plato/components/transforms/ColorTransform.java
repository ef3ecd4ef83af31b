package io.aida.plato.components.transforms;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import io.aida.plato.util.ImageUtils;

/**
 * Transform whose key includes the color and enabled flag, so two instances with
 * different colors produce different keys.
 */
public class ColorTransform implements Transformation {

    private Context context;
    private int color;
    private boolean enabled;

    public ColorTransform(Context context, int color, boolean enabled) {
        this.context = context;
        this.color = color;
        this.enabled = enabled;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        if (enabled) {
            // The input bitmap is recycled once the colorized copy exists, so callers must not
            // reuse the bitmap they passed in.
            Bitmap result = ImageUtils.tint(context, bitmap, color);
            bitmap.recycle();
            bitmap = result;
        }
        return bitmap;
    }

    @Override
    public String key() {
        return "color(" + color + "," + enabled + ")";
    }
}
