/*
 * Callback set driven by an ObservableScrollView. In a gesture onTouchDown comes first, then any
 * onScrollChanged calls, then at most one onScrollFinished.
 */
package io.aida.plato.components.observablescroll;

/**
 * Told of an ObservableScrollView's scrolling: every change of position, the finger going down,
 * and the direction of the scroll when the finger is lifted.
 */
public interface ScrollListener {

    /**
     * firstScroll is true for the first change after the finger went down, dragging while the
     * finger is still on the view.
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    void onTouchDown();

    /**
     * Not called when the finger lifts at the same offset it went down at.
     */
    void onScrollFinished(ScrollDirection direction);
}
