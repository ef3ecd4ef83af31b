package com.easyandroidanimations.library;

/**
 * Stand-in for EasyAndroidAnimations (not served here): told when an {@link Animation} has ended.
 */
public interface AnimationListener {

    void onAnimationEnd(Animation animation);
}
