/*
 * Restricts a ViewPager to TabPagerAdapter and calls load() on a page's fragment when that page is
 * selected, so each tab loads its content then. An offscreen limit of 15 keeps up to 15 pages on
 * each side of the current one alive.
 */
package io.aida.plato.components.fragments;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class TabViewPager extends ViewPager {

    public TabViewPager(Context context) {
        super(context);
        init();
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOffscreenPageLimit(15);

        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((TabPagerAdapter) getAdapter()).getFragment(position).load();
            }
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // null passes so the adapter can be cleared; any other adapter type fails here, which the
        // listener's cast to TabPagerAdapter relies on.
        if (adapter != null && !(adapter instanceof TabPagerAdapter)) {
            throw new RuntimeException("Tab view pager requires a ViewPagerAdapter");
        }
        super.setAdapter(adapter);
    }
}
