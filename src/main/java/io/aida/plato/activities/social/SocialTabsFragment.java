/*
 * Shows a social feed as SocialFeedFragment pages in a ViewPager with tabs. There is a
 * pending-approval page (mode 0) only when the current user is an admin, and an approved page
 * (mode 1) always. loadSettings reads the current user once, and that user decides both whether
 * the tab strip is shown and whether the pending page is built. populatePager tears down any
 * earlier adapter before building a new one and loads the first page, while onReady and refresh
 * events load every page again.
 */
package io.aida.plato.activities.social;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SocialTabsFragment extends StarterFragment {

    private ViewPager viewPager;

    private TabLayout tabLayout;

    /**
     * Current user from UserManager; it may be null, and null is treated the same as a non-admin
     * everywhere in this class.
     */
    private Attendee featureSettings;

    private String featureId;

    private StringResolver labels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // load extras
        featureId = getArguments().getString("feature_id");

        // load resolver
        labels = new StringResolver(getActivity(), level);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.social;
    }

    @Override
    public void loadSettings() {

        // load views
        tabLayout = (TabLayout) getView().findViewById(R.id.tabs);
        viewPager = (ViewPager) getView().findViewById(R.id.pager);

        // load current user
        featureSettings = new UserManager(getActivity(), level).getCurrentUser();
    }

    @Override
    public void setupViews() {

        // hide the tabs if user is not admin
        if ((featureSettings == null) || !featureSettings.isAdmin()) {
            tabLayout.setVisibility(View.GONE);
        } else {

            // show the pager and the tabs
            viewPager.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);


            // set tab listener
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

                // Registered only for admins: each time a page becomes selected its fragment is
                // loaded again, and a null adapter or fragment is skipped.
                @Override
                public void onPageSelected(int position) {
                    TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
                    if (adapter != null) {
                        // retrieve the fragment at this position and refresh it
                        StarterFragment fragment = adapter.getFragment(position);
                        if (fragment != null) {
                            fragment.load();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void refresh() {
        theme.styleRoot(getView());

        tabLayout.setBackgroundColor(theme.getTabBackgroundColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getTabIndicatorColor());
    }

    @Override
    protected void loadContent() {
        initPages();
        // Pages are built first so the content is in place before the fragment animates in.
        animateIn();
    }

    @Override
    public void onReady() {
        // when the fragment is ready we load the posts in every page
        TabPagerAdapter adapter = (TabPagerAdapter) viewPager.getAdapter();
        // The adapter stays null until populatePager has set one, so a ready or refresh event
        // before that loads nothing.
        if (adapter != null) {
            for (StarterFragment fragment : adapter.getFragments()) {
                fragment.load();
            }
        }
    }

    private void initPages() {

        // prepare the pager and tabs
        populatePager(viewPager);

        theme.styleTabs(tabLayout);
    }


    /**
     * Rebuilds the pager from scratch each time it runs, so calling it twice leaves the pages and
     * tabs of the latest call only.
     */
    private void populatePager(ViewPager viewPager) {

        // reset
        if (viewPager.getAdapter() != null) {
            ((TabPagerAdapter) viewPager.getAdapter()).removeAllFragments();
            tabLayout.removeAllTabs();

            // Old page views are removed and the adapter detached, so the new adapter starts on an
            // empty pager.
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }


        // reload
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());

        // create the pending approval tab only for admin users
        if ((featureSettings != null) && featureSettings.isAdmin()) {
            // add pending approval tab
            SocialFeedFragment pendingApprovalFragment = new SocialFeedFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("level", level);
            bundle.putString("feature_id", featureId);
            // Mode 0 is the pending-approval page and mode 1 the approved page, matching their tab
            // labels. When the pending page exists it is added first, so it sits at index 0.
            bundle.putInt("mode", 0);
            pendingApprovalFragment.setArguments(bundle);
            adapter.addFragment(pendingApprovalFragment, labels.resolve("social.labels.pending_approval"));
        }

        // add approved tab
        SocialFeedFragment approvedFragment = new SocialFeedFragment();
        // Each page gets its own Bundle carrying the level, the feature id and its mode.
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", featureId);
        bundle.putInt("mode", 1);
        approvedFragment.setArguments(bundle);
        adapter.addFragment(approvedFragment, labels.resolve("social.labels.approved"));


        viewPager.setAdapter(adapter);
        // The tabs are built from the adapter's pages, so this must follow setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        // init with the first page
        if (adapter.getFragments().size() > 0) {
            ((StarterFragment) adapter.getFragments().get(0)).load();
        }
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event reloads every page through onReady.
        onReady();
    }


}
