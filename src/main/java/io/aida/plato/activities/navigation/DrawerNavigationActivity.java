/*
 * Hosts the site's enabled features behind a side drawer and shows one feature fragment at a time
 * in the content frame. setupViews builds the drawer list and selects the first entry. Each
 * selection posts a delayed task that either shows a cached fragment or creates, caches and adds a
 * new one, hiding all others. fragmentCache keeps one fragment per feature id, so switching back
 * keeps its state. currentFragment is the fragment reloaded on resume and refreshed on reload.
 * openAuthorHome either clears the cache and rebuilds everything in place, or restarts the launch
 * activity.
 */
package io.aida.plato.activities.navigation;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.NavigationAdapter;
import io.aida.plato.components.fragments.NavigationFragmentFactory;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.NamedBitmap;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DrawerNavigationActivity extends BaseNavigationActivity
{

    private TextView titleView;
    private ImageView navButton;
    private ImageView rightButton;
    private RelativeLayout toolbar;
    private ListView navigationList;
    private DrawerLayout drawerLayout;
    /**
     * Maps feature id to fragment. Entries stay added to the fragment manager and are only hidden,
     * until openAuthorHome removes them all.
     */
    private HashMap<String, StarterFragment> fragmentCache = new HashMap<>();

    private RelativeLayout drawerView;

    private CoverImageView adBanner;
    private Bitmap menuIcon;
    private Bitmap backIcon;
    /**
     * Stays null until the first delayed selection task runs, so onResume and reload do nothing
     * before then.
     */
    StarterFragment currentFragment = null;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reloads the visible feature each time the activity returns to the foreground.
        if (currentFragment != null) {
            currentFragment.load();

        }

    }

    @Override
    public void loadSettings() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView = (RelativeLayout) findViewById(R.id.left_drawer);
        navigationList = (ListView) findViewById(R.id.left_navigation);

        toolbar = (RelativeLayout) findViewById(R.id.toolbar);
        titleView = (TextView) findViewById(R.id.title);
        navButton = (ImageView) findViewById(R.id.left);
        rightButton = (ImageView) findViewById(R.id.right);
        adBanner = (CoverImageView) findViewById(R.id.ad_banner);


        // Icons are tinted with the primary text colour so they stay visible on the
        // primary-coloured toolbar. refresh tints them again after a theme change.
        menuIcon = ImageUtils.getTintedBitmap(this, R.drawable.hamburger, theme.getPrimaryTextColor());
        backIcon = ImageUtils.getTintedBitmap(this, R.drawable.left_arrow, theme.getPrimaryTextColor());

    }

    @Override
    public void setupViews()
    {
        // The first navigation is built from the site returned by the data manager, while
        // openAuthorHome rebuilds it from appData.
        Site site = dataManager.getSite();

        loadNavigation(site);

        rightButton.setVisibility(View.GONE);


        navButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The same button opens and closes the drawer, depending on whether it is open
                // now.
                if (drawerLayout.isDrawerOpen(drawerView)) {
                    drawerLayout.closeDrawer(drawerView);
                } else {
                    drawerLayout.openDrawer(drawerView);
                }


            }
        });




        // Swap the navigation icon between menu and back while the drawer is open
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                navButton.setImageBitmap(backIcon);
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                super.onDrawerClosed(drawerView);
                navButton.setImageBitmap(menuIcon);
            }
        });

        setupAdBanner();


    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh()
    {
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // Draw the status bar background in the theme colour
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getPrimaryDarkColor());
        }


        menuIcon = ImageUtils.getTintedBitmap(this, R.drawable.hamburger, theme.getPrimaryTextColor());
        backIcon = ImageUtils.getTintedBitmap(this, R.drawable.left_arrow, theme.getPrimaryTextColor());
        drawerLayout.setBackgroundColor(theme.getPrimaryColor());
        navigationList.setBackgroundColor(theme.getPrimaryColor());

        theme.applyPrimaryStyle(toolbar, Arrays.asList(new TextView[]{titleView}));
        // Resets the button to the menu icon, which matches a closed drawer. The drawer listener
        // swaps it while the drawer is open.
        navButton.setImageBitmap(menuIcon);

    }

    @Override
    protected void openAuthorHome()
    {
        // When this activity is itself the launch activity, the home screen is rebuilt in place
        // instead of being started again.
        if (AppConstants.getLaunchActivity(this, level).equals(this.getClass())) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Every cached fragment is removed, so the rebuilt navigation starts with fresh
            // fragments for the reloaded site data.
            for (StarterFragment fragment : fragmentCache.values()) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved.
            transaction.commitAllowingStateLoss();
            fragmentCache.clear();
            currentFragment = null;
            // loadNavigation selects item 0 again, so the first feature becomes visible after the
            // rebuild.
            loadNavigation(appData);
            theme.reloadTheme();
            refresh();
            setupAdBanner();

        } else {
            // Otherwise the launch activity is started with the current level, and this one
            // finishes so it does not stay on the back stack.
            Intent intent = new Intent(this, AppConstants.getLaunchActivity(this, level));
            new IntentBuilder(intent)
                    .putLevel("level", level).apply();

            startActivity(intent);
            finish();

        }
    }

    private void setupAdBanner()
    {
        // The banner shows only when it has a non-empty cover; otherwise it is hidden.
        if (!appData.getBanner().getCover().isEmpty()) {
            adBanner.setVisibility(View.VISIBLE);
            adBanner.setCover(appData.getBanner().getCover());
            adBanner.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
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


    private void loadNavigation(Site appData)
    {
        setupNavigationList(appData.getEnabledFeatures());
    }


    /**
     * navigationItems is final so the click listener can map a clicked position back to its
     * feature.
     */
    private void setupNavigationList(final FeatureList navigationItems)
    {
        ArrayList<NamedBitmap> list = new ArrayList<>();

        for (Feature item : navigationItems) {
            Bitmap bm = NavigationFragmentFactory.createTabIcon(this, theme, item, false);
            list.add(new NamedBitmap(bm, item.getName()));
        }

        NavigationAdapter navAdapter = new NavigationAdapter(this, R.layout.nav_items_layout, list, theme);

        navigationList.setAdapter(navAdapter);
        // Selects the first feature, which assumes at least one enabled feature because selectItem
        // reads index 0.
        selectItem(0, navigationItems);

        navigationList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
            {

                selectItem(position, navigationItems);
            }
        });


    }

    private void selectItem(final int position, final FeatureList navigationItems)
    {

        final Feature nav = navigationItems.get(position);

        // The id is the fragmentCache key. The switch runs on a Handler after 100 ms when the
        // fragment is cached, or 300 ms when it must be created.
        final String id = nav.getId();

        // Reuse a cached fragment when possible, otherwise create and add a new one
        new Handler().postDelayed(new Runnable()
        {

            @Override
            public void run()
            {
                try {
                    if (fragmentCache.containsKey(id)) {
                        currentFragment = fragmentCache.get(id);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (StarterFragment fragment : fragmentCache.values()) {
                            // All cached fragments, including the target, are hidden first, and
                            // the target is then shown in the same transaction, so only it is
                            // visible.
                            transaction.hide(fragment);

                        }
                        transaction.show(currentFragment).commit();

                    } else {
                        currentFragment = NavigationFragmentFactory.createTabFragment(DrawerNavigationActivity.this, level, nav);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (StarterFragment fragment : fragmentCache.values()) {
                            transaction.hide(fragment);
                        }
                        // The fragment is cached before the commit, so a later selection of the
                        // same id finds and reuses it.
                        fragmentCache.put(id, currentFragment);

                        transaction.add(R.id.content_frame, currentFragment).commit();
                    }
                    // Every switch also calls load on the chosen fragment, whether it is cached or
                    // new.
                    currentFragment.load();
                } catch (IllegalStateException ex) {
                    // An IllegalStateException from the fragment transaction, such as a commit
                    // after the state is saved, is logged instead of crashing the app.
                    Crashlytics.logException(ex);
                }
            }
        }, (fragmentCache.containsKey(id) ? 100 : 300));


        // The check mark, title and drawer close are applied at once, before the delayed fragment
        // switch runs.
        navigationList.setItemChecked(position, true);
        titleView.setText(nav.getName());

        drawerLayout.closeDrawer(drawerView);

        showSettingsMenu();

        switchMode();

        refreshCards();


    }

    @Override
    protected void reload()
    {
        if (currentFragment != null) {
            // Passes a null event, so the fragment's refresh handler must accept null.
            currentFragment.onRefreshEvent(null);

        }

    }

}
