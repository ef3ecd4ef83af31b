package com.easyandroidanimations.library;

import android.view.View;

/**
 * Stand-in for EasyAndroidAnimations (not served here): makes the view visible at alpha 0 and
 * fades it in to alpha 1.
 */
public class FadeInAnimation extends Animation {

    public FadeInAnimation(View view) {
        super(view);
    }

    @Override
    public void animate() {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        animateAlpha(1f, null);
    }
}
