package com.google.android.flexbox;

/**
 * Stand-in for FlexboxLayout (not served here for the support library): the wrap modes of
 * {@link FlexboxLayoutManager#setFlexWrap(int)}.
 */
public interface FlexWrap {

    int NOWRAP = 0;

    int WRAP = 1;
}
