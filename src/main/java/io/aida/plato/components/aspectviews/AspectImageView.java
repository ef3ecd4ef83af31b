/*
 * Measures an image view so that its height follows a width:height ratio. The ratio comes from
 * setAspectRatio, or else from the drawable's intrinsic size; when no ratio is known, ImageView
 * measures as usual.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view as wide as it is given and as high as its proportions need: those set by
 * setAspectRatio, else its image's, so the whole image shows at full width. A height fixed by
 * the layout is kept.
 */
public class AspectImageView extends ImageView {

    private int ratioWidth;
    private int ratioHeight;

    public AspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the view at width:height from now on, whatever its image. */
    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = ratioWidth;
        int h = ratioHeight;
        Drawable drawable = getDrawable();
        // A set ratio is used whenever its width is positive; only then is the drawable's size
        // ignored.
        if (w <= 0 && drawable != null) {
            w = drawable.getIntrinsicWidth();
            h = drawable.getIntrinsicHeight();
        }
        // Falls back to ImageView when either side is unknown (drawables without an intrinsic size
        // report -1), when the parent gives no width to scale from, or when the height is already
        // exact.
        if (w <= 0 || h <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                || MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division rounds down: 1080 wide at 16:9 gives 1080 * 9 / 16 = 607.
        setMeasuredDimension(width, width * h / w);
    }
}
