package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Stand-in for EasyAndroidAnimations (not served here; it was published on JitPack only): the base
 * of the fade animations the app uses. Each one runs an alpha ObjectAnimator on its view and tells
 * the listener when it ends; an animation cancelled by a newer one on the same view ends silently.
 */
public abstract class Animation {

    protected final View view;
    private long duration = 500;
    private AnimationListener listener;

    protected Animation(View view) {
        this.view = view;
    }

    public Animation setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Animation setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public abstract void animate();

    /** Animates the view's alpha to {@code to}, then runs {@code onEnd} and the listener. */
    protected void animateAlpha(float to, final Runnable onEnd) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, to);
        animator.setAutoCancel(true);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                if (onEnd != null) {
                    onEnd.run();
                }
                if (listener != null) {
                    listener.onAnimationEnd(Animation.this);
                }
            }
        });
        animator.start();
    }
}
