/*
 * Stacks two children in a FrameLayout: a DiscreteSliderBackdrop that draws the bar and ticks, and
 * a SeekBar with a hidden track whose thumb the user drags. The seek bar's max is kept at the tick
 * count - 1, so each progress step is one tick. position mirrors the last value set or dragged and
 * is applied again whenever the count changes. The colour setters pass through to the backdrop and
 * redraw it.
 */
package io.aida.plato.components.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import io.aida.plato.util.ImageUtils;

/**
 * A slider that stops only at its tick marks: a DiscreteSliderBackdrop (bar and ticks) with a
 * thumb on top. Positions run from 0 to the tick count - 1 (at least 2 ticks). Only the user's
 * moves are reported to the listener; setPosition is not.
 */
public class DiscreteSlider extends FrameLayout {

    public interface OnDiscreteSliderChangeListener {
        void onPositionChanged(int position);
    }

    private final DiscreteSliderBackdrop backdrop;
    private final SeekBar seekBar;
    private OnDiscreteSliderChangeListener listener;
    /**
     * Last position asked for by setPosition or reached by a drag; it may exceed the seek bar's
     * current max until enough ticks are set.
     */
    private int position;

    public DiscreteSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The bar and tick sizes are in pixels, from dp.
        backdrop = new DiscreteSliderBackdrop(context);
        // Makes sure the backdrop's own drawing runs.
        backdrop.setWillNotDraw(false);
        backdrop.setTickMarkRadius(ImageUtils.dpToPx(context, 8));
        backdrop.setHorizontalBarThickness(ImageUtils.dpToPx(context, 4));
        backdrop.setBackdropStrokeWidth(ImageUtils.dpToPx(context, 1));
        // Starts at the minimum of 2 ticks, matching the seek bar's max of 1 set below.
        backdrop.setTickMarkCount(2);
        addView(backdrop, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        seekBar = new SeekBar(context);
        // The backdrop draws the bar; the seek bar's own track is hidden and its ends are inset
        // like the backdrop's, so the thumb stops on the ticks.
        seekBar.setProgressDrawable(new ColorDrawable(Color.TRANSPARENT));
        int inset = ImageUtils.dpToPx(context, 32);
        seekBar.setPadding(inset, 0, inset, 0);
        // Two ticks, positions 0 and 1, until setTickMarkCount sets more.
        seekBar.setMax(1);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Progress set in code, as from setPosition or setTickMarkCount, is not reported
                // and does not touch position here.
                if (!fromUser) return;
                position = progress;
                if (listener != null) listener.onPositionChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    }

    public void setTickMarkCount(int count) {
        backdrop.setTickMarkCount(count);
        // Fewer than 2 ticks is treated as 2; a count of 5 gives max 4, so positions run from 0 to
        // 4.
        seekBar.setMax(Math.max(2, count) - 1);
        // Applies the stored position under the new max: setPosition(3) made while the max was 1
        // shows as 1, and setTickMarkCount(5) then moves the thumb to 3.
        seekBar.setProgress(position);
        backdrop.invalidate();
    }

    /** A position set before the tick count is applied again once the count is set. */
    public void setPosition(int position) {
        this.position = position;
        // The seek bar clamps progress to its current max, but the field keeps the requested
        // value.
        seekBar.setProgress(position);
    }

    public int getPosition() {
        // Reads the seek bar, so the result is the clamped value the thumb sits on, not the stored
        // field.
        return seekBar.getProgress();
    }

    public void setThumb(Drawable thumb) {
        seekBar.setThumb(thumb);
    }

    public void setBackdropFillColor(int color) {
        backdrop.setBackdropFillColor(color);
        backdrop.invalidate();
    }

    public void setBackdropStrokeColor(int color) {
        backdrop.setBackdropStrokeColor(color);
        backdrop.invalidate();
    }

    public void setOnDiscreteSliderChangeListener(OnDiscreteSliderChangeListener listener) {
        this.listener = listener;
    }
}
