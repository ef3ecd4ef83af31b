/*
 * Runs the marketplace screen: a side drawer of entries, a toolbar with search and category
 * buttons, and a content frame whose fragments are kept in a map by key, so switching entries
 * hides and shows existing fragments instead of recreating them. loadSettings binds the views,
 * setupViews wires each entry to showPage or showFragment (most behind LoginGate.requireLogin) and
 * opens the home feature, and refresh applies theme colours, tinted icons and titles. showFragment
 * is the path into the content frame: it posts a delayed transaction that stores the fragment in
 * the map and marks it as currentFragment. openAuthorHome either resets that state in place or
 * restarts into the launch activity, while onResume and reload act only on currentFragment.
 */
package io.aida.plato.activities.navigation;

import agency.tango.android.avatarview.views.AvatarView;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.login.FirstTimeLoginEvent;
import io.aida.plato.activities.marketplace.CategoriesFragment2;
import io.aida.plato.activities.marketplace.CategoriesSearchModalActivity;
import io.aida.plato.activities.marketplace.ComingSoonFragment;
import io.aida.plato.activities.marketplace.CompaniesSearchModalActivity;
import io.aida.plato.activities.marketplace.CompanyMessagesFragment;
import io.aida.plato.activities.marketplace.MyCompaniesFragment;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.NavigationFragmentFactory;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FeatureList;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;
import java.util.HashMap;

/**
 * level, theme and appData are used here without being declared, so they come from
 * BaseNavigationActivity, as do the lifecycle hooks loadSettings, setupViews, refresh,
 * openAuthorHome and reload that are overridden below.
 */
public class MarketplaceNavigationActivity extends BaseNavigationActivity {

    /**
     * leftDrawer is the panel that drawerLayout opens and closes; the menu button and the drawer
     * listener in setupViews both act on it.
     */
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.left_drawer) RelativeLayout leftDrawer;
    @BindView(R.id.left_navigation) LinearLayout drawerList;

    /**
     * toolbar and title take the theme's toolbar style in refresh, and title's text is replaced on
     * every showFragment call.
     */
    @BindView(R.id.toolbar) RelativeLayout toolbar;
    @BindView(R.id.title) TextView title;

    /**
     * menu toggles the drawer; its image swaps between hamburgerIcon and backArrowIcon as the
     * drawer opens and closes.
     */
    @BindView(R.id.left) ImageView menu;
    @BindView(R.id.search) ImageView search;
    @BindView(R.id.categories) ImageView categories;

    /**
     * Visible only while appData's banner has a non-empty cover; see updateBanner.
     */
    @BindView(R.id.ad_banner) CoverImageView banner;

    /**
     * Filled by loadAccount from the current user inside the LoginGate.ifLoggedIn callback.
     */
    @BindView(R.id.profile_image) AvatarView profileImage;
    @BindView(R.id.user_name) TextView userName;
    @BindView(R.id.user_subtitle) TextView userSubtitle;

    /**
     * Each drawer entry is a container, icon and title triple: the container takes the click in
     * setupViews, and the icon is tinted and the title set in refresh.
     */
    @BindView(R.id.home_container) LinearLayout homeContainer;
    @BindView(R.id.home_icon) ImageView homeIcon;
    @BindView(R.id.home_title) TextView homeTitle;

    @BindView(R.id.notifications_container) LinearLayout notificationsContainer;
    @BindView(R.id.notifications_icon) ImageView notificationsIcon;
    @BindView(R.id.notifications_title) TextView notificationsTitle;

    @BindView(R.id.in_requests_container) LinearLayout inRequestsContainer;
    @BindView(R.id.in_requests_icon) ImageView inRequestsIcon;
    @BindView(R.id.in_requests_title) TextView inRequestsTitle;

    @BindView(R.id.out_requests_container) LinearLayout outRequestsContainer;
    @BindView(R.id.out_requests_icon) ImageView outRequestsIcon;
    @BindView(R.id.out_requests_title) TextView outRequestsTitle;

    @BindView(R.id.favourites_container) LinearLayout favouritesContainer;
    @BindView(R.id.favourites_icon) ImageView favouritesIcon;
    @BindView(R.id.favourites_title) TextView favouritesTitle;

    @BindView(R.id.offerings_container) LinearLayout offeringsContainer;
    @BindView(R.id.offerings_icon) ImageView offeringsIcon;
    @BindView(R.id.offerings_title) TextView offeringsTitle;

    @BindView(R.id.promotions_container) LinearLayout promotionsContainer;
    @BindView(R.id.promotions_icon) ImageView promotionsIcon;
    @BindView(R.id.promotions_title) TextView promotionsTitle;

    @BindView(R.id.settings_container) LinearLayout settingsContainer;
    @BindView(R.id.settings_icon) ImageView settingsIcon;
    @BindView(R.id.settings_title) TextView settingsTitle;

    @BindView(R.id.logout_container) LinearLayout logoutContainer;
    @BindView(R.id.logout_icon) ImageView logoutIcon;
    @BindView(R.id.logout_title) TextView logoutTitle;

    /**
     * Tapping the account header opens the Profile feature through showPage.
     */
    @BindView(R.id.account_header) View header;

    /**
     * Divider views coloured with the drawer icon colour in refresh.
     */
    @BindView(R.id.sep1) View sep1;
    @BindView(R.id.sep2) View sep2;
    @BindView(R.id.sep3) View sep3;

    /**
     * Tinted toggle bitmaps, rebuilt on every refresh; they stay null until refresh first runs.
     */
    private Bitmap hamburgerIcon;
    private Bitmap backArrowIcon;

    /**
     * Replaced with a new loader each time loadAccount's logged-in callback runs, then used to
     * fill profileImage from the user's photo URL and first name.
     */
    private agency.tango.android.avatarview.loader.PicassoLoader avatarLoader;

    /**
     * Fragments already added to content_frame, keyed by feature id or by a fixed string such as
     * "favourites"; a key present here means its fragment is only hidden or shown from then on,
     * never added again. It is emptied only in openAuthorHome, together with removing each
     * fragment from the manager.
     */
    private HashMap<String, StarterFragment> fragments = new HashMap<>();

    /**
     * Set only inside showFragment's delayed runnable, so it is null before the first switch
     * completes and after openAuthorHome; onResume and reload check for that.
     */
    StarterFragment currentFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be in place before ButterKnife looks up any bound view.
        setContentView(R.layout.navigation_marketplace);
        switchMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the visible fragment each time the activity comes back to the foreground;
        // nothing happens if no fragment has been shown yet.
        if (currentFragment != null) {
            currentFragment.load();
        }
    }

    @Override
    public void loadSettings() {
        // Binds every @BindView field; setupViews and refresh read these fields, so binding has to
        // run before either of them.
        ButterKnife.bind(this);
    }

    @Override
    public void setupViews() {
        // The Site is captured once; the home, notifications and profile listeners read its
        // enabled features at tap time.
        final Site site = level.getStore(this).getSite();

        // loadAccount also opens MarketplaceHome as the default page.
        loadAccount(site);
        // Promotions and Settings entries are hidden here, though their click listeners are still
        // wired below.
        promotionsContainer.setVisibility(View.GONE);
        settingsContainer.setVisibility(View.GONE);

        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(leftDrawer)) {
                    drawerLayout.closeDrawer(leftDrawer);
                } else {
                    drawerLayout.openDrawer(leftDrawer);
                }
            }
        });

        // Keeps the toggle icon in step with the drawer: back arrow while open, hamburger once
        // closed.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                menu.setImageBitmap(backArrowIcon);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                menu.setImageBitmap(hamburgerIcon);
            }
        });

        logoutContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout only posts a FirstTimeLoginEvent with the current level on the default
                // EventBus; what happens next is up to subscribers of that event.
                de.greenrobot.event.EventBus.getDefault().post(new FirstTimeLoginEvent(level));
            }
        });

        categories.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both toolbar modals get the current level through intent extras; the search
                // modal also gets a fixed "Search" title.
                Intent intent = new Intent(MarketplaceNavigationActivity.this, CategoriesSearchModalActivity.class);
                new IntentBuilder(intent).put("level", level).build();
                startActivity(intent);
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MarketplaceNavigationActivity.this, CompaniesSearchModalActivity.class);
                new IntentBuilder(intent).put("level", level).put("title", "Search").build();
                startActivity(intent);
            }
        });

        favouritesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This entry and the five after it build their fragment inside the
                // LoginGate.requireLogin callback, so no fragment is created unless that callback
                // runs.
                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        // A new fragment is built on each tap, but if "favourites" is already
                        // cached showFragment ignores it and shows the cached instance.
                        StarterFragment fragment = new CategoriesFragment2();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "favourites", "My Favourites");
                    }
                });
            }
        });

        offeringsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        final StarterFragment fragment = new MyCompaniesFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "my_offerings", "My Offerings");
                    }
                });

            }
        });

        promotionsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Promotions and Settings both use ComingSoonFragment, but their different
                        // keys give each its own cached instance.
                        final StarterFragment fragment = new ComingSoonFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "promotions", "Promotions");
                    }
                });
            }
        });

        settingsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        final StarterFragment fragment = new ComingSoonFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "settings", "Settings");
                    }
                });
            }
        });



        outRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        // Out Requests and In Requests share CompanyMessagesFragment; the
                        // to_my_companies flag and the cache key are what keep the two apart.
                        StarterFragment fragment = new CompanyMessagesFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "out_requests", "Out Requests");
                    }
                });
            }
        });

        inRequestsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginGate.requireLogin(MarketplaceNavigationActivity.this, level, new ActionCallback() {
                    @Override
                    public void run() {
                        final StarterFragment fragment = new CompanyMessagesFragment();

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("level", level);
                        // Only In Requests lists the messages sent to the user's companies.
                        bundle.putBoolean("to_my_companies", true);
                        fragment.setArguments(bundle);
                        showFragment(fragment, "in_requests", "In Requests");
                    }
                });
            }
        });


        homeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home and Notifications look up their feature by type; if the site lacks it,
                // showPage restarts into FirstTimeDownloadActivity.
                showPage("MarketplaceHome", site.getEnabledFeatures());
            }
        });

        notificationsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage("Timeline", site.getEnabledFeatures());
            }
        });

        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPage("Profile", site.getEnabledFeatures());
            }
        });

        // The banner is set up last, after the default page has been requested.
        updateBanner();

    }

    @Override
    @TargetApi(21)
    public void refresh() {
        // setStatusBarColor needs API 21, so the window changes run only on SDK 21 or later;
        // @TargetApi quiets lint for this guarded block.
        if (AppConstants.sdkVersion >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // The window must draw system bar backgrounds and must not have translucent status set
            // for the status bar colour to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getStatusBarColor());
        }

        // Both toggle bitmaps are rebuilt so a theme change retints them; the toggle is then set
        // to the hamburger whatever state the drawer is in.
        hamburgerIcon = ImageUtils.getTintedBitmap(this, R.drawable.hamburger, theme.getToolbarIconColor());
        backArrowIcon = ImageUtils.getTintedBitmap(this, R.drawable.left_arrow, theme.getToolbarIconColor());

        theme.applyDrawerStyle(leftDrawer, Arrays.asList(
                userName,
                homeTitle, notificationsTitle,
                inRequestsTitle, outRequestsTitle,
                promotionsTitle, favouritesTitle, offeringsTitle, settingsTitle, logoutTitle
        ));

        theme.applyToolbarStyle(toolbar, Arrays.asList(title));

        menu.setImageBitmap(hamburgerIcon);

        sep1.setBackgroundColor(theme.getDrawerIconColor());
        sep2.setBackgroundColor(theme.getDrawerIconColor());
        sep3.setBackgroundColor(theme.getDrawerIconColor());

        // Only Home and Notifications take their labels from appData's feature names; the other
        // titles are fixed English strings.
        homeTitle.setText(appData.findFeature("MarketplaceHome").getName());
        notificationsTitle.setText(appData.findFeature("Timeline").getName());

        inRequestsTitle.setText("In Requests");
        outRequestsTitle.setText("Out Requests");
        favouritesTitle.setText("Favourites");
        offeringsTitle.setText("My Offerings");
        promotionsTitle.setText("Promotions");
        settingsTitle.setText("Settings");
        logoutTitle.setText("Logout");

        homeIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.home, theme.getDrawerIconColor()));
        notificationsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.lightningbolt, theme.getDrawerIconColor()));
        inRequestsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.handshake, theme.getDrawerIconColor()));
        outRequestsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.elections, theme.getDrawerIconColor()));
        favouritesIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.star, theme.getDrawerIconColor()));
        offeringsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.reservation, theme.getDrawerIconColor()));
        promotionsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.sponsors, theme.getDrawerIconColor()));
        settingsIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.settings, theme.getDrawerIconColor()));
        logoutIcon.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.signout, theme.getDrawerIconColor()));
        search.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.search_black, theme.getToolbarIconColor()));
        categories.setImageBitmap(ImageUtils.getTintedBitmap(this, R.drawable.featuregroup_selected, theme.getToolbarIconColor()));
    }

    @Override
    protected void openAuthorHome() {
        // When this class is the launch activity for the level, the screen resets in place instead
        // of starting a new activity.
        if (AppConstants.getLaunchActivity(this, level).equals(getClass())) {

            // commitAllowingStateLoss lets the removal go ahead even after state has been saved,
            // where commit would throw.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (StarterFragment starterFragment : fragments.values()) {
                transaction.remove(starterFragment);
            }
            transaction.commitAllowingStateLoss();
            // The map must be emptied before loadAccount, or its showPage call would find the home
            // key cached and only show a fragment that was just removed.
            fragments.clear();
            currentFragment = null;
            // appData is passed as the Site, so the menu and default page come from its enabled
            // features.
            loadAccount(appData);
            theme.reset();
            refresh();
            updateBanner();

        } else {
            // Otherwise start the launch activity with the same level and finish this one.
            Intent intent = new Intent(this, AppConstants.getLaunchActivity(this, level));
            new IntentBuilder(intent).put("level", level).build();
            startActivity(intent);
            finish();
        }
    }

    private void updateBanner() {
        // With an empty cover string the banner is hidden and keeps no new click listener.
        if (!appData.getBanner().getCover().isEmpty()) {
            banner.setVisibility(View.VISIBLE);
            banner.setCover(appData.getBanner().getCover());

            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read when the banner is tapped, not when it is set up; an empty
                    // link does nothing.
                    String link = appData.getBanner().getLinkUrl();
                    if (!link.isEmpty()) {

                        if (!link.startsWith("http://") && !link.startsWith("https://"))
                            link = "http://" + link;

                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }

                }
            });

        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void loadAccount(final Site site) {
        // The header is filled only inside the LoginGate.ifLoggedIn callback; the page below is
        // opened either way.
        LoginGate.ifLoggedIn(this, new ActionCallback() {
            @Override
            public void run() {
                Attendee currentUser = new UserManager(MarketplaceNavigationActivity.this, level).getCurrentUser();
                avatarLoader = new agency.tango.android.avatarview.loader.PicassoLoader();
                avatarLoader.loadImage(profileImage, currentUser.getPhotoUrl(),
                        currentUser.getFirstName());
                userName.setText(currentUser.getFullName());
            }
        });

        // Each loadAccount call ends on MarketplaceHome, so both setupViews and openAuthorHome
        // land on the home page.
        final FeatureList enabledFeatures = site.getEnabledFeatures();

        handleMenu(enabledFeatures);

        //defaults
        showPage("MarketplaceHome", enabledFeatures);
    }

    private void handleMenu(FeatureList enabledFeatures) {

    }

    private void showPage(String featureType, FeatureList enabledFeatures) {
        // A null feature sends the app to FirstTimeDownloadActivity with reload set, and this
        // activity finishes.
        Feature feature = enabledFeatures.findByFeatureType(featureType);

        if (feature == null) {
            Intent intent = new Intent(this, FirstTimeDownloadActivity.class);
            new IntentBuilder(intent).put("level", level).put("reload", true).build();
            startActivity(intent);
            finish();
        } else {
            // The feature id is the cache key, so a later tap on the same feature shows the cached
            // fragment and the one the factory builds now is unused.
            String key = feature.getId();
            final StarterFragment fragment = NavigationFragmentFactory.createTabFragment(this, level, feature);
            showFragment(fragment, key, feature.getName());
        }
    }

    /**
     * Switches the content frame to the fragment stored under key, or adds the given one if key is
     * new. Example: first tap on Favourites finds no key, waits 300 ms, hides every cached
     * fragment, stores the new one and adds it; a second tap waits 100 ms and only hides and
     * shows. The delay is picked when the method is called, so two quick calls with the same new
     * key both wait 300 ms and the second finds the key the first stored.
     */
    private void showFragment(final StarterFragment fragment, final String key, String titleText) {

        // new Handler() binds to the calling thread's looper, so this must be called from the UI
        // thread, as the view updates below also require.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (fragments.containsKey(key)) {
                        // Already added: hide every cached fragment and show the requested one
                        currentFragment = fragments.get(key);
                        // Hiding every cached fragment, the target included, and then showing the
                        // target leaves exactly one visible.
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (StarterFragment starterFragment : fragments.values()) {
                            transaction.hide(starterFragment);
                        }
                        transaction.show(currentFragment).commit();
                    } else {
                        currentFragment = fragment;
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        for (StarterFragment starterFragment : fragments.values()) {
                            transaction.hide(starterFragment);
                        }
                        // The new fragment goes into the map within the same runnable as its add,
                        // so the cache and the fragment manager change together.
                        fragments.put(key, currentFragment);
                        // Hides are queued before the add, so once the transaction runs only the
                        // new fragment is visible.
                        transaction.add(R.id.content_frame, currentFragment)
                                .commit();
                    }
                    // load runs on every switch, cached or new; commit only schedules the
                    // transaction, so load is called before it executes.
                    currentFragment.load();
                } catch (IllegalStateException e) {
                    // An IllegalStateException, such as committing after state has been saved, is
                    // reported to Crashlytics and swallowed, so the switch and its load are
                    // dropped.
                    Crashlytics.logException(e);
                }
            }
        }, fragments.containsKey(key) ? 100 : 300);

        // These run at once, before the delayed transaction, so the title changes and the drawer
        // closes while the previous fragment is still shown.
        title.setText(titleText);
        drawerLayout.closeDrawer(leftDrawer);
        showSettingsMenu();
        switchMode();

        refreshCards();
    }

    @Override
    protected void reload() {
        // Refreshes only the current fragment, with a null event; cached fragments are left alone.
        if (currentFragment != null) {
            currentFragment.onRefreshEvent(null);
        }
    }


}
