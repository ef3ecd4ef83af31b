/*
 * Loads the asset typeface once into a static field and applies fonts to views by walking their
 * trees.
 */
package io.aida.plato.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's font, Roboto Light from the assets (loaded once), its bold form, and tab styling.
 */
public class FontUtils {

    private static Typeface defaultTypeface;

    /**
     * synchronized so that two threads cannot both see null and load the asset twice.
     */
    public static synchronized Typeface getDefaultTypeface(Context context) {
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "Roboto-Light.ttf");
        }
        return defaultTypeface;
    }

    public static Typeface getBoldTypeface(Context context) {
        // The bold face is derived from the cached Light face and built anew on each call.
        return Typeface.create(getDefaultTypeface(context), Typeface.BOLD);
    }

    /** Tab titles in the typeface; the selected tab in the color, the others in it faded. */
    public static void styleTabs(TabLayout tabLayout, Typeface typeface, int color) {
        // Unselected tabs get the color at alpha 0.6. For example, 0xFF2196F3 becomes 0x992196F3,
        // since round(255 × 0.6) = 153 = 0x99.
        tabLayout.setTabTextColors(ImageUtils.withAlpha(color, 0.6f), color);
        setTypeface(tabLayout, typeface);
    }

    /**
     * Recurses through every descendant, so tab text views at any depth are reached. Tabs added
     * after this call are not restyled.
     */
    private static void setTypeface(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
