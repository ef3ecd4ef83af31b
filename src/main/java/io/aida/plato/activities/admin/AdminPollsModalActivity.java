/*
 * Hosts the admin poll screen for one poll feature: Drafts and Sent tabs of PollListFragment, both
 * scoped to the feature id this activity was started with. It has no action button. loadSettings
 * must find the tabs and pager before setupViews builds the pages, and refresh recolours the tab
 * strip.
 */
package io.aida.plato.activities.admin;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.util.FontUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AdminPollsModalActivity extends ModalActivity {


    private TabLayout tabs;
    private ViewPager pager;
    private String featureId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires extras on the launching intent; FeatureGroupsAdapter supplies feature_id from
        // the tapped Polls tile's feature. It is read in onCreate so that it is set before
        // createListFragment copies it into each fragment.
        featureId = getIntent().getExtras().getString("feature_id");
        hideActionIcon();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.admin_list;
    }

    @Override
    protected String getTitleText() {
        return "Polls";
    }

    @Override
    protected void onActionClick() {
    }

    @Override
    public void loadSettings() {
        this.tabs = (TabLayout) findViewById(R.id.tabs);
        this.pager = (ViewPager) findViewById(R.id.pager);

    }

    @Override
    public void setupViews() {
        openAuthorHome();
    }

    private void openAuthorHome() {
        populateTabs(pager);
    }


    private void populateTabs(ViewPager pager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

        // Kept in a variable because it is the only fragment asked to load below; the Sent
        // fragment is created inline.
        PollListFragment pollsFragment = this.createListFragment(false);

        adapter.addFragment(pollsFragment, "Drafts");
        adapter.addFragment(this.createListFragment(true), "Sent");

        // Clears any previous adapter, fragments, tabs and views, so a repeated setupViews does
        // not duplicate the tabs.
        if (pager.getAdapter() != null) {
            ((TabPagerAdapter) pager.getAdapter()).removeAllFragments();
            tabs.removeAllTabs();
            pager.setAdapter(null);
            pager.removeAllViews();
        }

        pager.setAdapter(adapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);

        FontUtils.styleTabs(tabs, getTypeface(), theme.getTabTextColor());
        pollsFragment.load();
    }

    private PollListFragment createListFragment(Boolean isPublished) {
        PollListFragment pollsFragment = new PollListFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        args.putBoolean("is_published", isPublished);
        args.putString("feature_id", featureId);
        pollsFragment.setArguments(args);
        return pollsFragment;
    }

    @Override
    public void refresh() {
        tabs.setBackgroundColor(theme.getTabColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabTextColor());
    }

}
