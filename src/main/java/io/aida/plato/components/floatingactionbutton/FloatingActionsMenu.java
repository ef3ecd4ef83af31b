/*
 * A vertical LinearLayout that wraps each inflated child in a row with a title label, then adds
 * its own "+" button last, at the bottom. Tapping "+" toggles expanded; update then scales each
 * row in or out, sets the titles from the buttons' content descriptions and rotates the "+". While
 * collapsed, dispatchTouchEvent lets through only touches that start on the "+".
 */
package io.aida.plato.components.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;

/**
 * A column of floating buttons (its children in the layout) above a "+" button of its own. The
 * "+" opens and closes the menu; while closed the other buttons are shrunk away (their own
 * visibility is left to the screen), while open they grow back, each with its title as a word
 * beside it, and the "+" turns into an "x".
 */
public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final FloatingActionButton addButton;
    private OnFloatingActionsMenuUpdateListener listener;
    private boolean expanded;
    private boolean ignoringTouch;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        // The "+" is created here but added only in onFinishInflate, after the inflated children.
        addButton = new FloatingActionButton(context);
        addButton.setImageResource(R.drawable.plus);
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expanded) collapse(); else expand();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are copied out before removeAllViews, because re-adding them while iterating
        // would shift getChildAt's indexes.
        View[] buttons = new View[getChildCount()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = getChildAt(i);
        }
        removeAllViews();
        int padding = ImageUtils.dpToPx(getContext(), 8);
        for (View button : buttons) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            TextView title = new TextView(getContext());
            title.setBackgroundColor(Color.WHITE);
            title.setTextColor(Color.BLACK);
            title.setPadding(padding, padding / 2, padding, padding / 2);
            title.setVisibility(GONE);
            // Title at index 0 and button at index 1: update reads each row by these positions.
            row.addView(title);
            row.addView(button);
            // Rows start scaled to zero to match the closed state.
            show(row, false);
            addView(row);
        }
        addView(addButton);
    }

    /** While closed, only touches that start on the "+" are taken; others go to the views below. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The choice is made on ACTION_DOWN and kept for the rest of the gesture. addButton's
            // bounds are in this layout's coordinates, the same as the event's.
            ignoringTouch = !expanded && (x < addButton.getLeft() || x >= addButton.getRight()
                    || y < addButton.getTop() || y >= addButton.getBottom());
        }
        return !ignoringTouch && super.dispatchTouchEvent(event);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void setmAddButtonColorNormal(int color) {
        addButton.setColorNormal(color);
    }

    public void collapse() {
        // Does nothing when already closed, so the listener is never told twice.
        if (!expanded) return;
        expanded = false;
        update();
        if (listener != null) listener.onMenuCollapsed();
    }

    private void expand() {
        expanded = true;
        update();
        if (listener != null) listener.onMenuExpanded();
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != addButton) {
                TextView title = (TextView) ((ViewGroup) child).getChildAt(0);
                View button = ((ViewGroup) child).getChildAt(1);
                // A title shows only while open, for a visible button with a content description;
                // it is read again on every update, so a changed title appears on the next open.
                boolean titled = expanded && button.getVisibility() == VISIBLE && button.getContentDescription() != null;
                title.setText(titled ? button.getContentDescription() : null);
                title.setVisibility(titled ? VISIBLE : GONE);
                show(child, expanded);
            }
        }
        // 135 degrees while open and back to 0 when closed, both over 200 ms.
        addButton.animate().rotation(expanded ? 135 : 0).setDuration(200);
    }

    private static void show(View child, boolean shown) {
        float scale = shown ? 1 : 0;
        // Alpha follows scale, so a row fades as it shrinks; shrunk rows keep their layout space.
        child.animate().scaleX(scale).scaleY(scale).alpha(scale).setDuration(200);
    }
}
