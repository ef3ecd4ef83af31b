package com.flipboard.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Flipboard BottomSheet (not served here): a FrameLayout around the screen content
 * that shows a sheet view at its bottom edge over a dimmed backdrop. The sheet slides up when
 * shown; a tap on the backdrop or dismissSheet() takes it away.
 */
public class BottomSheetLayout extends FrameLayout {

    private View dim;
    private View sheetView;

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showWithSheetView(View sheet) {
        dismissSheet();
        dim = new View(getContext());
        dim.setBackgroundColor(0xB3000000);
        dim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSheet();
            }
        });
        addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        sheetView = sheet;
        sheet.setTranslationY(getHeight());
        sheet.animate().translationY(0f).setDuration(300).start();
    }

    /**
     * Takes the sheet away at once, with no slide down, unlike Flipboard BottomSheet, which
     * animates it out.
     */
    public void dismissSheet() {
        if (sheetView == null) {
            return;
        }
        sheetView.animate().cancel();
        sheetView.setTranslationY(0f);
        removeView(sheetView);
        removeView(dim);
        sheetView = null;
        dim = null;
    }

    public boolean isSheetShowing() {
        return sheetView != null;
    }
}
