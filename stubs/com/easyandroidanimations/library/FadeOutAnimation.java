package com.easyandroidanimations.library;

import android.view.View;

/**
 * Stand-in for EasyAndroidAnimations (not served here): fades the view out to alpha 0, then makes
 * it INVISIBLE and restores its alpha.
 */
public class FadeOutAnimation extends Animation {

    public FadeOutAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        animateAlpha(0f, new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                view.setAlpha(1f);
            }
        });
    }
}
