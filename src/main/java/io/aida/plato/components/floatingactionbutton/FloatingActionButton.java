/*
 * An ImageButton drawn as a round, raised button. Its background is the GradientDrawable oval kept
 * in circle, so setColorNormal recolors it in place.
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round floating button, 56dp, raised: an icon on a circle of the normal color. Its title is
 * what accessibility reads for it.
 */
public class FloatingActionButton extends ImageButton {

    private final GradientDrawable circle = new GradientDrawable();

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        circle.setShape(GradientDrawable.OVAL);
        // Gray until setColorNormal is called.
        circle.setColor(Color.GRAY);
        ViewCompat.setBackground(this, circle);
        setScaleType(ScaleType.CENTER);
        ViewCompat.setElevation(this, dp(6));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always 56dp square, whatever size the parent offers.
        int size = dp(56);
        setMeasuredDimension(size, size);
    }

    public void setColorNormal(int color) {
        circle.setColor(color);
    }

    public void setIconDrawable(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setTitle(String title) {
        // FloatingActionsMenu shows this content description as the button's title.
        setContentDescription(title);
    }

    private int dp(int value) {
        // At density 3.0, 56dp gives 168 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
