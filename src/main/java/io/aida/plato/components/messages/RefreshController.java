/*
 * Connects a fragment's swipe-to-refresh layout to its refresh handler and colors it with the
 * helper's secondary colors. A swipe shows the spinner and passes the fragment an event whose
 * onComplete hides it again.
 */
package io.aida.plato.components.messages;

import android.support.v4.widget.SwipeRefreshLayout;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class RefreshController {

    /**
     * Call this only after the fragment's view exists, because the layout is looked up through
     * getView.
     */
    public void setup(final StarterFragment fragment, final ThemeHelper themeHelper)
    {
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(themeHelper.getSecondaryColor());
        swipeRefreshLayout.setColorSchemeColors(themeHelper.getSecondaryTextColor());

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                swipeRefreshLayout.setRefreshing(true);

                fragment.onRefreshEvent(new ComponentEvent(){
                    @Override
                    public void onComplete() {
                        // If the fragment never calls onComplete, the spinner keeps turning.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        });
    }


}
