/*
 * Shows the groups of the single connect identity as tabs, with one UsersFragment page per group,
 * plus a search list that merges the users of all groups. loadContent loads the identity list from
 * ConnectRepository and builds the pager. onReady reloads the visible page and syncs, rebuilding
 * only when the synced data differs from connectSet. Opening search swaps the tabs and pager for
 * the list and fills it on a background thread; closing swaps back and clears the filter. Search
 * loads no users until setupPager has set pagerAdapter at least once.
 */
package io.aida.plato.activities.connects;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.ConnectGroup;
import io.aida.plato.model.ConnectIdentity;
import io.aida.plato.model.ConnectIdentityList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.ConnectGroupUserRepository;
import io.aida.plato.repository2.ConnectRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.AppBarHelper;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Collections;
import java.util.Comparator;

public class ConnectsFragment extends StarterFragment {

    private ConnectRepository connectRepository;
    /**
     * Latest identity list from load or sync. setupPager and loadItems read it, and onReady
     * compares sync results against it.
     */
    private ConnectIdentityList connectSet;
    private TabPagerAdapter pagerAdapter;
    private RecyclerView list;
    private SearchBarController searchController;
    private UsersAdapter searchAdapter;
    private TabLayout tabs;
    private ViewPager pager;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // featureId scopes this repository as well as every page and search repository built
        // later.
        this.featureId = args.getString("feature_id");
        connectRepository = new ConnectRepository(getActivity(), featureId, level);
    }

    @Override
    public void onReady() {
        // The current page is reloaded before the sync starts, so the visible tab refreshes
        // without waiting; hasFragments guards the lookup when no pages exist yet.
        int activeTab = this.pager.getCurrentItem();
        TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
        if(adapter != null && adapter.hasFragments()) {
            StarterFragment fragment = adapter.getFragment(activeTab);
            fragment.load();
        }

        connectRepository.sync(new Callback<ConnectIdentityList>() {
            @Override
            public void onResult(boolean success, ConnectIdentityList data) {
                if(success) {
                    // A rebuild clears all tabs and reloads the first page, so it is skipped when
                    // the sync returns equal data. isAttached skips view work after the fragment
                    // has left its activity.
                    if(isAttached() && !connectSet.equals(data)) {
                        connectSet = data;
                        loadConnectSet();
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.users_connect;
    }

    @Override
    public void loadSettings() {
        theme.applyGradientBackground(getView());

        this.tabs = (TabLayout) getView().findViewById(R.id.tabs);
        this.pager = (ViewPager) getView().findViewById(R.id.pager);

        this.list = (RecyclerView)getView().findViewById(R.id.list);
        RecyclerViewHelper.configure(this.list);
        View toolbarContainer = getView().findViewById(R.id.appbarlayout);
        AppBarHelper.setup((ViewGroup)toolbarContainer);
    }

    @Override
    public void setupViews() {
        // The search list starts hidden and is shown only while the search bar is open.
        this.list.setVisibility(View.GONE);
        searchController = new SearchBarController();
        searchController.setup(getActivity(), getView(), theme, new SearchListener() {

            @Override
            protected void onSearchOpened() {
                tabs.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                // The merged user list is rebuilt on every opening, so it reflects the group
                // repositories at that moment.
                loadItems();
            }

            @Override
            protected  void onSearchClosed() {
                tabs.setVisibility(View.VISIBLE);
                pager.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
                // An empty query resets the search adapter's filter when search closes.
                onQueryChanged("");
            }

            @Override
            protected void onQueryChanged(String query) {
                if(searchAdapter != null) {
                    searchAdapter.filter(query);
                }
            }

        });
    }

    // Collects the users of every group in the background, sorted by first letter of their name
    private void loadItems() {
        // pagerAdapter is assigned only in setupPager, so this does nothing until loadConnectSet
        // has delivered data once.
        if(pagerAdapter != null) {
            new com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder<AttendeeList>().doInBackground(new com.arasthel.asyncjob.AsyncJob.AsyncAction<AttendeeList>() {

                @Override
                public AttendeeList doAsync() {
                    // The repository reads run here off the main thread; only the doWhenFinished
                    // callback touches views.
                    AttendeeList attendees = buildAttendees();
                    return attendees;
                }

                public AttendeeList buildAttendees() {
                    AttendeeList result = new AttendeeList();
                    ConnectIdentity identity = connectSet.getSingleIdentity();
                    if(identity != null) {
                        for (Object group : identity.getConnectGroups()) {
                            ConnectGroup attendeeGroup = (ConnectGroup) group;
                            // One repository is built per group, keyed by feature id, identity and
                            // group id, and its users are appended in group order.
                            ConnectGroupUserRepository repository = new ConnectGroupUserRepository(getActivity(), level, featureId, identity.getIdentity(), attendeeGroup.getId());
                            AttendeeList attendees = repository.getUsers();
                            result.addAll(attendees);
                        }
                    }

                    // Collections.sort is stable, so names with the same first letter keep their
                    // incoming order. For example, "bob" and "Bea" both map to 'B' and stay in
                    // group order, while "alice" sorts before both.
                    Collections.sort(result, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareByFullName((Attendee)o1, (Attendee)o2);
                        }

                        public int compareByFullName(Attendee a, Attendee b) {
                            String nameA = a.getFullName();
                            String nameB = b.getFullName();
                            // Each full name must have at least one character here, since
                            // charAt(0) is read after upper-casing.
                            char firstCharA = nameA.toUpperCase().charAt(0);
                            char firstCharB = nameB.toUpperCase().charAt(0);
                            if(firstCharA != firstCharB) {
                                return (firstCharA < firstCharB)?-1:1;
                            }
                            return 0;
                        }
                    });

                    return result;
                }
            }).doWhenFinished(new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<AttendeeList>() {
                @Override
                public void onResult(AttendeeList result) {
                    // The job can finish after the fragment has detached, so views are set only
                    // while attached. searchAdapter is replaced here, so later query changes
                    // filter this new list.
                    if(isAttached()) {
                        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                        searchAdapter = new UsersAdapter(getActivity(), result, level);
                        list.setLayoutManager(llm);
                        list.setHasFixedSize(true);
                        list.setAdapter(createAdapter(searchAdapter));
                    }
                }
            }).create().start();
        }
    }

    @Override
    protected void loadContent() {
        loadConnectSet();
    }

    private void loadConnectSet() {
        // The result replaces connectSet and rebuilds the pager. The search list gets an empty
        // adapter wrapped in a slide-in animation; loadItems fills it when search opens.
        connectRepository.load(new SafeCallback<ConnectIdentityList>(this) {

            @Override
            public void onResult(boolean success, ConnectIdentityList data) {
                try {
                    connectSet = data;
                    setupPager(pager);
                    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
                    UsersAdapter usersAdapter = new UsersAdapter(getActivity(), new AttendeeList(), level);
                    list.setLayoutManager(llm);
                    list.setHasFixedSize(true);
                    jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter wrapAdapter = new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(usersAdapter);
                    list.setAdapter(wrapAdapter);
                    animateIn();
                } catch (IllegalStateException e) {
                    // An IllegalStateException from any of the view steps above is reported to
                    // Crashlytics instead of crashing the screen.
                    Crashlytics.logException(e);
                }
            }

        });
    }

    @Override
    public void refresh() {
        tabs.setBackgroundColor(theme.getTabColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabTextColor());
    }

    private void setupPager(ViewPager pager) {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        // With no single identity, nothing below runs, but pagerAdapter is still replaced by an
        // empty adapter. Opening search then produces an empty list.
        ConnectIdentity identity = connectSet.getSingleIdentity();
        if(identity != null) {
            for (Object next : identity.getConnectGroups()) {
                ConnectGroup group = (ConnectGroup) next;
                // Groups whose inner group id is empty get no page.
                if(StringUtils.isNotEmpty(group.getGroup().getId())) {
                    pagerAdapter.addFragment(createPageFragment(identity, group), group.getDisplayTitle());
                }
            }

            // Drop the previous pages before attaching the new adapter
            if(pager.getAdapter() != null) {
                ((TabPagerAdapter)pager.getAdapter()).removeAllFragments();
                // The old tabs are removed as well, since setupWithViewPager below adds one tab
                // per page and stale tabs would otherwise remain beside them.
                tabs.removeAllTabs();
                pager.setAdapter(null);
                pager.removeAllViews();
            }

            // This counts every group, including those skipped above for an empty id. One group
            // hides the tab strip, more than one shows it, and zero leaves the visibility
            // unchanged.
            if(identity.getConnectGroups().size() == 1) {
                tabs.setVisibility(View.GONE);
            } else if(identity.getConnectGroups().size() > 1) {
                tabs.setVisibility(View.VISIBLE);
            }

            pager.setAdapter(pagerAdapter);
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            // setupWithViewPager creates tabs from the page titles given to addFragment, so it
            // must run after setAdapter.
            tabs.setupWithViewPager(pager);
            theme.applyTabLayoutStyle(tabs);

            // Only the first page is loaded here; onReady later loads whichever page is current.
            if(pagerAdapter.getFragments().size() > 0) {
                StarterFragment fragment = (StarterFragment)pagerAdapter.getFragments().get(0);
                fragment.load();
            }
        }
    }

    private UsersFragment createPageFragment(ConnectIdentity identity, ConnectGroup group) {
        UsersFragment fragment = new UsersFragment();
        Bundle args = new Bundle();
        // The page receives level, feature id, identity and the group's toString form under these
        // keys, which UsersFragment must read back.
        args.putParcelable("level", level);
        args.putString("feature_id", featureId);
        args.putString("connect_id", identity.getIdentity());
        args.putString("group", group.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRefreshEvent(ComponentEvent message) {
        // A refresh event reruns the visible page load and the repository sync.
        onReady();
    }
}
