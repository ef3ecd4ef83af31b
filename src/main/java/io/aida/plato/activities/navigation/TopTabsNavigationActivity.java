/*
 * Shows the main navigation screen: each site feature becomes a tab in a TabLayout bound to a
 * ViewPager, with an optional banner image. setupViews re-reads the settings and builds a pager
 * adapter holding one fragment per feature. The selected tab gets its own custom view, swapped on
 * every page change. Each page change also triggers the base class's analytics throttle, settings
 * sync and token registration. onResume restyles the tabs and loads the current fragment. After a
 * settings update, openAuthorHome rebuilds in place when this class is the launch activity, and
 * otherwise starts that activity.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.NavigationFragmentFactory;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.IntentBuilder;

import java.util.Iterator;

public class TopTabsNavigationActivity extends BaseNavigationActivity {
    private CoverImageView adBanner;
    private ViewPager pager;
    private TabLayout tabLayout;
    /**
     * Index of the tab showing the selected view. The page listener reads it to revert the old tab
     * before it is overwritten.
     */
    private int selectedTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Main Navigation");
        setContentView(R.layout.navigation_top_tabs);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Needs the pager and its adapter to exist already. The current fragment is reloaded on
        // every resume.
        int currentPosition = pager.getCurrentItem();
        StarterFragment currentFragment = ((TabPagerAdapter) pager.getAdapter()).getFragment(currentPosition);
        refresh();
        currentFragment.load();
    }

    @Override
    public void loadSettings() {
        // Only binds views here. Settings are applied in setupViews.
        pager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        adBanner = (CoverImageView) findViewById(R.id.ad_banner);
    }

    @Override
    public void setupViews() {
        appData = dataManager.getSettings();
        // An IllegalStateException while building the pager is logged and swallowed, and the
        // banner is still set up.
        try {
            setupFromApp(appData);
        } catch (IllegalStateException e) {
            Crashlytics.logException(e);
        }
        setupAdBanner();
    }

    private void setupAdBanner() {
        // An empty cover hides the banner entirely, and no click listener is set.
        if (!appData.getBanner().getCover().isEmpty()) {
            adBanner.setVisibility(View.VISIBLE);
            adBanner.setCover(appData.getBanner().getCover());
            adBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = appData.getBanner().getLinkUrl();
                    if (!url.isEmpty()) {
                        if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://" + url;
                        }
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            });
        } else {
            adBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Every tab first gets the plain view, then activeTab is switched to the selected view. For
     * example, loadTabs(0) with 4 features sets 4 plain views, then restyles tab 0.
     */
    private void loadTabs(int activeTab) {
        FeatureList featureList = appData.getAllFeatures();
        for (int i=0; i<featureList.size(); i++) {
            addViewTab(featureList, i);
        }
        addFragmentTab(featureList, activeTab);
    }

    private void addFragmentTab(FeatureList featureList, int i) {
        // Clearing the custom view before setting the new one replaces the previous view instead
        // of layering on it.
        tabLayout.getTabAt(i).setCustomView((View)null);
        tabLayout.getTabAt(i).setCustomView(NavigationFragmentFactory.createSelectedTabView(this, getLayoutInflater(), featureList.get(i), theme2));
    }

    private void addViewTab(FeatureList featureList, int i) {
        tabLayout.getTabAt(i).setCustomView((View)null);
        tabLayout.getTabAt(i).setCustomView(NavigationFragmentFactory.createTabView(this, getLayoutInflater(), featureList.get(i), theme2));
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        if (AppConstants.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(theme2.getStatusBarColor());
        }

        tabLayout.setBackgroundColor(theme2.getToolbarColor());
        tabLayout.setSelectedTabIndicatorColor(theme2.getHighlightColor());
        // Tab fonts and highlight colour are reapplied on each refresh, including after
        // openAuthorHome reloads the theme.
        FontUtils.styleTabs(tabLayout, getTypeface(), theme2.getHighlightColor());
    }

    private void setupFromApp(Site appData) {
        setupPager(appData.getAllFeatures());
    }

    private void setupPager(final FeatureList featureList) {
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), featureList);
        // One fragment per feature, in list order. The titles are empty because the custom tab
        // views supply the tab content.
        Iterator itemIterator = featureList.iterator();
        while (itemIterator.hasNext()) {
            Feature feature = (Feature) itemIterator.next();
            pagerAdapter.addFragment(NavigationFragmentFactory.createTabFragment(this, level, feature), "");
        }

        // On a rebuild, the old adapter's fragments, the tabs and the pager views are torn down
        // before the new adapter is attached.
        if (pager.getAdapter() != null) {
            ((TabPagerAdapter) pager.getAdapter()).removeAllFragments();
            tabLayout.removeAllTabs();
            pager.setAdapter(null);
            pager.removeAllViews();
        }
        pager.setAdapter(pagerAdapter);
        int mode = TabLayout.MODE_FIXED;
        // Up to 5 features share fixed-width tabs, while 6 or more make the strip scrollable.
        if (featureList.size() > 5) {
            mode = TabLayout.MODE_SCROLLABLE;
        }
        tabLayout.setTabMode(mode);
        // setupWithViewPager creates the tabs from the adapter, so loadTabs must come after it or
        // getTabAt returns no tab.
        tabLayout.setupWithViewPager(pager);
        loadTabs(0);
        // Reset together with loadTabs(0) so the listener reverts the right tab on the next
        // change.
        selectedTab = 0;

        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The old tab is reverted using selectedTab before it is updated; swapping these
                // two steps would leave two tabs styled as selected.
                addViewTab(featureList, selectedTab);
                addFragmentTab(featureList, position);
                selectedTab = position;
                showSettingsMenu();
                switchMode();
                refreshCards();
            }
        });

        // Page 0 is loaded here because the listener handles only later selections. An empty
        // feature list loads nothing.
        if (pagerAdapter.getFragments().size() > 0) {
            ((StarterFragment) pagerAdapter.getFragments().get(0)).load();
        }
    }

    @Override
    protected void openAuthorHome() {
        // When this class is the launch activity, it rebuilds pager, theme, styling and banner in
        // place and returns to the first tab instead of relaunching itself.
        if (AppConstants.getLaunchActivity(this, level).equals(getClass())) {
            setupFromApp(appData);
            theme2.reload();
            refresh();
            setupAdBanner();
            pager.setCurrentItem(0);
        } else {
            Intent intent = new Intent(this, AppConstants.getLaunchActivity(this, level));
            new IntentBuilder(intent).put("level", level).build();
            startActivity(intent);
            finish();
        }
    }

    /**
     * Sends a refresh event with a null event to the fragment of the current page only.
     */
    @Override
    protected void reload() {
        ((TabPagerAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).onRefreshEvent((ComponentEvent) null);
    }

}
