/*
 * Builds icons in a theme color: loadBitmap turns a resource into a bitmap and tint paints it, and
 * every overload taking a resource id and a color goes through tintedBitmap to that pair. The
 * remaining methods are small view helpers: alpha replacement, dp conversion and hiding the
 * keyboard.
 */
package io.aida.plato.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Icon bitmaps in a theme color (the shape of the image kept, every visible pixel painted in the
 * color), color alpha, dp to pixels and hiding the keyboard.
 */
public class ImageUtils {

    /** The drawable resource as a bitmap (drawn at its own size when it is not a bitmap). */
    public static Bitmap loadBitmap(Resources resources, int resId) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, resId, null);
        if (drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap; tint only reads it and draws into a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and max(1, …) keeps createBitmap from
        // receiving a zero or negative size, which it rejects.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A new bitmap: the source's shape and transparency, painted in the color. */
    public static Bitmap tint(Context context, Bitmap source, int color) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // SRC_IN keeps each source pixel's alpha and takes the color. For example, a pixel at
        // alpha 128 under an opaque color becomes that color at alpha 128, while fully transparent
        // pixels stay transparent.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        new Canvas(result).drawBitmap(source, 0, 0, paint);
        return result;
    }

    /**
     * Takes a resource id instead of a bitmap and gives tintedBitmap's result.
     */
    public static Bitmap tint(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    public static Bitmap tintedBitmap(Context context, int resId, int color) {
        return tint(context, loadBitmap(context.getResources(), resId), color);
    }

    public static Bitmap getTintedBitmap(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    /**
     * Despite sharing a name with loadBitmap(Resources, int), this overload also tints.
     */
    public static Bitmap loadBitmap(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    public static Bitmap loadTintedBitmap(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    public static Bitmap createTintedBitmap(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    public static Bitmap tintDrawable(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    public static Bitmap setColor(Context context, int resId, int color) {
        return tintedBitmap(context, resId, color);
    }

    /** The color with its alpha replaced (0 transparent .. 1 opaque). */
    public static int withAlpha(int color, float alpha) {
        // The original alpha is replaced, not multiplied. For example, any color with alpha 0.25
        // gets round(63.75) = 64.
        return Color.argb(Math.round(255 * alpha), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static int dpToPx(Context context, int dp) {
        // For example, 16 dp at density 2.75 gives round(44.0) = 44 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token still identifies this activity's
        // window for the input method.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
