/*
 * Wraps ScrollView so that a ScrollListener hears about scrolling. dispatchTouchEvent follows one
 * gesture from finger down to lift, and onScrollChanged forwards each position change together
 * with two flags that the gesture sets. The fields touchDownScrollY, firstScroll and dragging are
 * the state the two methods share, and they are updated only while a listener is set.
 */
package io.aida.plato.components.observablescroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scrolling to a ScrollListener. A touch that ends without moving
 * the content reports no direction.
 */
public class ObservableScrollView extends ScrollView {

    private ScrollListener listener;
    /**
     * Scroll offset at finger down; it is compared with the offset at lift to choose the
     * direction.
     */
    private int touchDownScrollY;
    private boolean firstScroll;
    private boolean dragging;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownScrollY = getScrollY();
                    firstScroll = true;
                    dragging = true;
                    listener.onTouchDown();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    // For example, going down at 100 and lifting at 250 reports UP, while lifting
                    // at 100 again reports nothing.
                    if (getScrollY() > touchDownScrollY) {
                        listener.onScrollFinished(ScrollDirection.UP);
                    } else if (getScrollY() < touchDownScrollY) {
                        listener.onScrollFinished(ScrollDirection.DOWN);
                    }
                    break;
                default:
                    break;
            }
        }
        // Tracking never consumes the event, so scrolling itself behaves as in a plain ScrollView.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (listener != null) {
            listener.onScrollChanged(top, firstScroll, dragging);
            // Cleared after the first change, so only one change per gesture carries true. Changes
            // that arrive after the lift, such as a fling, come with dragging false.
            firstScroll = false;
        }
    }
}
