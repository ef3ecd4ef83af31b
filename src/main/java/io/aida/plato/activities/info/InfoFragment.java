/*
 * Shows one place: a cover image, contact buttons for call, email, web and map that appear only
 * when the place has that data, and a tab pager with one tab per info section. onReady syncs the
 * repository and, only when the result differs from the held list, calls refreshInfo. refreshInfo
 * loads the data again, stores it, updates the cover and buttons, and rebuilds the tabs.
 * loadContent calls refreshInfo directly, and a refresh event reruns onReady. Each click handler
 * reads the place from info when it is clicked, so it always acts on the latest load.
 */
package io.aida.plato.activities.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.model.Section4;
import io.aida.plato.model.Place;
import io.aida.plato.model.PlaceList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.InfoRepository;
import io.aida.plato.repository2.SafeCallback;

public class InfoFragment extends StarterFragment {

    private InfoRepository loader;
    /**
     * Starts as an empty list, not null, so getSingle and the equals check in onReady work before
     * any load.
     */
    private PlaceList info = new PlaceList();

    private TabLayout tabLayout;
    private ViewPager pager;
    private ImageView callButton;
    private ImageView webButton;
    private ImageView emailButton;
    private ImageView locationButton;
    private CoverImageView coverImage;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);

        // The fragment must be created with an arguments bundle holding feature_id.
        String featureId = getArguments().getString("feature_id");

        loader = new InfoRepository(getActivity(), featureId, level);
    }

    @Override
    public void onReady() {
        final Callback<PlaceList> callback = new Callback<PlaceList>() {
            @Override
            public void onResult(boolean success, PlaceList result) {
                // A failed sync, or one that arrives after detaching, leaves the screen unchanged.
                if(success && isAttached()) {
                    // Rebuilds only when the synced data differs from what is held, so an
                    // unchanged result does not recreate the tabs.
                    if(!info.equals(result)) {
                        info = result;
                        refreshInfo();
                    }
                }
            }
        };

        loader.sync(callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info;
    }

    @Override
    public void loadSettings() {

        // Root style is applied here as well as looked up views; refresh restyles only the tabs
        // and buttons.
        theme.applyRootStyle(getView());

        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        callButton = (ImageView) getView().findViewById(R.id.call);
        coverImage = (CoverImageView) getView().findViewById(R.id.cover_image);
        emailButton = (ImageView) getView().findViewById(R.id.email);
        locationButton = (ImageView) getView().findViewById(R.id.location);
        webButton = (ImageView) getView().findViewById(R.id.web);

        AppBarHelper.setup((ViewGroup) getView().findViewById(R.id.appbarlayout));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the cover from the held data on each resume; with no place held, the cover is
        // left as it is.
        Place place = info.getSingle();
        if(place != null) {
            coverImage.setCover(place.getCover());
        }
    }

    @Override
    public void setupViews() {
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Place place = info.getSingle();
                if(place != null) {
                    // Needs a non-empty phone; ACTION_DIAL opens the dialer with the number filled
                    // in rather than placing the call.
                    if (place.getPhone() != null && place.getPhone().length() > 0) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + place.getPhone()));
                        getActivity().startActivity(callIntent);
                    }
                }
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Place place = info.getSingle();
                if(place != null) {

                    // Needs a non-empty address; the address goes in EXTRA_EMAIL as a one-element
                    // array with empty subject and body.
                    if(place.getEmail() != null && place.getEmail().length() > 0) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setData(Uri.parse("mailto:" + place.getEmail()));
                        emailIntent.setType("message/rfc822");
                        new IntentBuilder(emailIntent)
                                .putExtra(Intent.EXTRA_EMAIL, new String[]{place.getEmail()})
                                .putExtra(Intent.EXTRA_SUBJECT, "")
                                .putExtra(Intent.EXTRA_TEXT, "")
                                .apply();
                        getActivity().startActivity(emailIntent);
                    }
                }
            }
        });

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Place place = info.getSingle();
                if (place != null) {
                    String url = place.getWebsite();
                    if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                        url = "http://" + place.getWebsite();
                    }

                    Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(myIntent);
                }
            }
        });

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Place place = info.getSingle();
                // Both coordinates are needed; for lat 12.5 and lng 77.6 the URL ends with
                // daddr=12.5,77.6, a destination for directions.
                if (place != null && place.getLat() != null && place.getLng() != null) {
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?" + "daddr=" + place.getLat() + ","
                                    + place.getLng()));
                    startActivity(intent);
                }
            }
        });
    }

    private void refreshInfo() {
        loader.load(new SafeCallback<PlaceList>(this) {
            @Override
            public void onResult(boolean success, PlaceList result) {

                // The loaded list replaces the held one even when it equals the synced result.
                info = result;

                Place place = result.getSingle();
                if(place != null) {

                    coverImage.setCover(place.getCover());

                    // Each button is shown only when its data is present, mirroring the checks the
                    // click handlers make.
                    if(StringUtils.isNotEmpty(place.getEmail())) {
                        emailButton.setVisibility(View.VISIBLE);
                    } else {
                        emailButton.setVisibility(View.GONE);
                    }

                    if(StringUtils.isNotEmpty(place.getPhone())) {
                        callButton.setVisibility(View.VISIBLE);
                    } else {
                        callButton.setVisibility(View.GONE);
                    }

                    // Location needs both coordinates, the same rule as the location click
                    // handler.
                    if(place.getLat() != null && place.getLng() != null) {
                        locationButton.setVisibility(View.VISIBLE);
                    } else {
                        locationButton.setVisibility(View.GONE);
                    }

                    if(StringUtils.isNotEmpty(place.getWebsite())) {
                        webButton.setVisibility(View.VISIBLE);
                    } else {
                        webButton.setVisibility(View.GONE);
                    }

                }

                // try setting up the tabs
                try {
                    // An IllegalStateException from rebuilding the tabs is logged rather than
                    // thrown, and animateIn below still runs.
                    setupTabs(pager);
                } catch (IllegalStateException e) {
                    Crashlytics.logException(e);
                }

                animateIn();
            }
        });
    }

    @Override
    public void refresh() {

        // Indicator uses the tab text color over the tab background color.
        tabLayout.setBackgroundColor(theme.getTabColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getTabTextColor());

        // Icons are reset on each refresh before the tab layout style is applied.
        callButton.setImageResource(R.drawable.info_phone);
        emailButton.setImageResource(R.drawable.info_email);
        locationButton.setImageResource(R.drawable.info_location);
        webButton.setImageResource(R.drawable.info_web);

        theme.applyTabLayoutStyle(tabLayout);
    }

    /**
     * Builds one TabFragment per Section4, replaces any adapter already on the pager, and loads the
     * first tab at once.
     */
    private void setupTabs(ViewPager pager) {
        // Child fragment manager, because the tab fragments live inside this fragment.
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        Place place = info.getSingle();

        if(place != null) {

            // Tabs are added in the order getInfoTabs returns them; with no place the adapter
            // stays empty.
            for (Section4 tab : place.getInfoTabs()) {

                TabFragment fragment = new TabFragment();
                Bundle args = new Bundle();
                args.putParcelable("level", level);
                // The section is passed as its string form, which TabFragment parses back as JSON
                // together with the key prefix below.
                args.putString("tab", tab.toString());
                args.putString("tab_belongs_to", tab.getKeyPrefix());
                fragment.setArguments(args);
                adapter.addFragment(fragment, tab.getTitle());
            }
        }

        // The old adapter is emptied, its tabs and views removed and detached before the new one
        // is set, so fragments from the last load are not kept.
        if(pager.getAdapter() != null) {
            ((TabPagerAdapter) pager.getAdapter()).removeAllFragments();
            tabLayout.removeAllTabs();
            pager.removeAllViews();
            pager.setAdapter(null);
        }

        pager.setAdapter(adapter);

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager creates the tabs from the adapter titles, so this must follow
        // setAdapter.
        tabLayout.setupWithViewPager(pager);

        theme.applyTabLayoutStyle(tabLayout);

        // Loads the first tab right away; other tabs are not loaded here.
        if (((TabPagerAdapter) adapter).getFragments().size() > 0) {
            StarterFragment fragment = (StarterFragment) adapter.getFragments().get(0);
            fragment.load();
        }
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // Reruns the sync path, so the tabs are rebuilt only if the new data differs.
        this.onReady();
    }

    @Override
    protected void loadContent() {

        // Loads without the equals check used by onReady.
        refreshInfo();
    }
}
