/*
 * Hosts the admin notification screen for the current level: a Drafts tab and a Sent tab, each a
 * NotificationListFragment, plus a plus-icon action that opens SendNotificationActivity.
 * loadSettings must find the tabs and pager before setupViews builds the pages. refresh recolours
 * the tab strip from the theme.
 */
package io.aida.plato.activities.admin;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.activities.timeline.SendNotificationActivity;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class AdminNotificationsModalActivity extends ModalActivity {


    private TabLayout tabs;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.admin_list;
    }

    @Override
    protected String getTitleText() {
        return "Notifications";
    }

    @Override
    protected void onActionClick() {
        enableAction();
        Intent intent = new Intent(this, SendNotificationActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .apply();
        startActivity(intent);
    }

    @Override
    protected int getActionIconRes() {
        return R.drawable.plus;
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

        // false gives the Drafts list and true gives the Sent list; the fragment later passes the
        // same flag as its adapter's read-only flag, so only draft cards can be published.
        NotificationListFragment draftsFragment = this.createListFragment(false);
        NotificationListFragment sentFragment = this.createListFragment(true);

        adapter.addFragment(draftsFragment, "Drafts");
        adapter.addFragment(sentFragment, "Sent");


        // If setupViews runs again, the old adapter's fragments, the tabs and the pager views are
        // torn down first, so the tabs are not duplicated and stale fragments are not kept.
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
        // Only the Drafts fragment, the first tab, is asked to load here.
        draftsFragment.load();
    }

    private NotificationListFragment createListFragment(Boolean isPublished) {
        NotificationListFragment notificationsFragment = new NotificationListFragment();
        Bundle args = new Bundle();
        args.putParcelable("level", level);
        // The fragment reads this back with a default of true, so a fragment built without the
        // flag shows sent items.
        args.putBoolean("is_published", isPublished);
        notificationsFragment.setArguments(args);
        return notificationsFragment;
    }

    @Override
    public void refresh() {
        tabs.setBackgroundColor(theme.getTabColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabTextColor());
    }

}
