/*
 * Loads a cover's image URLs into the view with Picasso. When there is more than one, a delayed
 * Runnable posted to the view steps through them. The timer runs only while the view is attached:
 * showCurrent schedules the next slide only then, attaching restarts it and detaching removes it.
 */
package io.aida.plato.components.aspectviews;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;

import com.squareup.picasso.Picasso;

import java.util.List;

import io.aida.plato.model.CoverList;

/**
 * Shows a cover: its first image, and when it has several, each in turn for a few seconds while
 * the view is on screen. An empty cover clears the image.
 */
public class CoverImageView extends AspectImageView {

    private static final long SLIDE_MILLIS = 5000;

    private List<String> urls;
    private int index;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with three URLs, index 2 goes back to 0.
            index = (index + 1) % urls.size();
            showCurrent();
        }
    };

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCover(CoverList cover) {
        // Drops a pending slide from the old cover so it cannot step through the new list.
        removeCallbacks(nextSlide);
        urls = cover.getItems();
        index = 0;
        if (urls.isEmpty()) {
            // Cancelling keeps a still-loading earlier image from arriving after the view was
            // cleared.
            Picasso.with(getContext()).cancelRequest(this);
            setImageDrawable(null);
            return;
        }
        showCurrent();
    }

    private void showCurrent() {
        Picasso.with(getContext()).load(urls.get(index)).into(this);
        if (urls.size() > 1 && ViewCompat.isAttachedToWindow(this)) {
            postDelayed(nextSlide, SLIDE_MILLIS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (urls != null && urls.size() > 1) {
            // Removed first so that a repeated attach never leaves two timers running; the cycle
            // resumes after a full wait on the current image.
            removeCallbacks(nextSlide);
            postDelayed(nextSlide, SLIDE_MILLIS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
