/*
 * Shows the agenda as one tab per distinct session start day, each tab a SessionsFragment, with a
 * filter overlay and an optional search bar. onCreate builds the session repository and the
 * feature settings; loadContent then calls loadAgenda, which stores the loaded TopicList in agenda
 * and rebuilds the pager. onReady syncs in the background and reloads only when agenda is already
 * set and the result differs. Filter and search talk to other components over EventBus: FilterSet
 * events come in to onEvent, and search queries go out as LabeledItem events.
 */
package io.aida.plato.activities.agenda;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.floatingactionbutton.FloatingActionButton;
import io.aida.plato.components.header.SearchBarController;
import io.aida.plato.components.header.SearchListener;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.model.Feature;
import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;
import io.aida.plato.model.TopicList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SessionRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgendaFragment extends StarterFragment {
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    @BindView(R.id.pager)
    ViewPager viewPager;

    @BindView(R.id.mask)
    View mask;

    @BindView(R.id.search_component)
    View searchComponent;

    @BindView(R.id.filter_btn)
    FloatingActionButton filterBtn;

    /**
     * Feature settings built from the feature's config; only searchEnabled is read here.
     */
    private AgendaSettings agendaManager;
    private String featureId;
    private SessionRepository agendaLoader;
    /**
     * Null until the first load returns; onReady's sync ignores results while it is null.
     */
    private TopicList agenda;
    /**
     * Rebuilt in setupPager with one fragment per distinct day, in the same order as the tabs.
     */
    private List<SessionsFragment> dayFragments = new ArrayList<>();

    @BindView(R.id.filter_view)
    FrameLayout filterView;

    @BindView(R.id.close_view_pager)
    ImageView closeFilterView;
    private SearchBarController searchHelper;

    /**
     * Current filter selections. Both start empty and are replaced whole by each FilterSet event.
     * They are sent to the filter overlay and decide which filter icon is shown.
     */
    private LabelList selectedTracks = new LabelList();
    private LocationList selectedLocations = new LocationList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with a "feature_id" argument; the same id keys the
        // repository and the feature lookup below.
        featureId = getArguments().getString("feature_id");
        agendaLoader = new SessionRepository(getActivity(), featureId, level);
        Feature feature = level.getConfig(getActivity()).findFeatureByKey(featureId);
        agendaManager = new AgendaSettings(feature.getConfig());
    }

    @Override
    public void onReady() {
        agendaLoader.sync(new Callback<TopicList>() {
            @Override
            public void onResult(boolean success, TopicList topicList) {
                // A sync can finish after the fragment has detached, so the result is applied only
                // while attached.
                if (success && isAttached()) {
                    try {
                        // Only rebuilds the pager when the synced list differs, so a sync that
                        // returns the same data does not reset the tabs. An agenda not yet set means
                        // the first load is still pending; it reads the synced list itself.
                        if (agenda != null && !agenda.equals(topicList)) {
                            agenda = topicList;
                            loadAgenda();
                        }
                    } catch (IllegalStateException ex) {
                        // A failure during the reload is logged instead of crashing the app.
                        Crashlytics.logException(ex);
                    }
                }
            }

        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view and unregistered in onDestroyView, because onEvent touches
        // view-bound fields such as filterBtn.
        EventBus.getDefault().register(this);
    }

    /**
     * Called by EventBus when a FilterSet is posted. If both selections are empty, the outline
     * filter icon is shown; otherwise the filled icon is shown. The overlay is then closed.
     */
    public void onEvent(FilterSet filterSet) {
        selectedTracks = filterSet.sessionFilter;
        selectedLocations = filterSet.tagFilter;
        if (filterSet.sessionFilter.isEmpty() && filterSet.tagFilter.isEmpty()) {
            filterBtn.setIconDrawable(new BitmapDrawable(ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter, theme.getButtonIconColor())));
        } else {
            filterBtn.setIconDrawable(new BitmapDrawable(ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter_filled, theme.getButtonIconColor())));
        }
        hideFilterView();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super tears the view down keeps a late event from reaching views
        // that no longer exist.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void loadSettings() {
        // Views are bound here, so the bound fields stay null until this runs. searchComponent is
        // used right after.
        ButterKnife.bind(this, this.getView());
        searchComponent.setVisibility(agendaManager.searchEnabled() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupViews() {
        searchHelper = new SearchBarController();
        searchHelper.setup(getActivity(), getView(), theme, new SearchListener() {
            @Override
            protected void onSearchOpened() {

            }

            @Override
            protected void onSearchClosed() {
                // Closing the search posts an empty query, so listeners drop any earlier search
                // text.
                EventBus.getDefault().post(new LabeledItem(""));
            }

            @Override
            protected void onQueryChanged(String query) {
                EventBus.getDefault().post(new LabeledItem(query));
            }
        });
    }

    /**
     * Shows the overlay and mask and puts a fresh FilterFragment into filter_view. load() is
     * called right after commit, which the support library runs asynchronously. The close button
     * is brought to the front after the replace so it stays above the overlay.
     */
    @OnClick(R.id.filter_btn)
    void launchFilterView() {
        filterView.setVisibility(View.VISIBLE);
        filterView.bringToFront();
        closeFilterView.setVisibility(View.VISIBLE);
        mask.setVisibility(View.VISIBLE);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        StarterFragment filterFragment = createFilterFragment();
        ft.replace(R.id.filter_view, filterFragment).commit();
        filterFragment.load();
        closeFilterView.bringToFront();
        closeFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });
    }

    private StarterFragment createFilterFragment() {
        FilterFragment fragment = new FilterFragment();
        // Current selections are passed as a JSON string with "tracks" and "locations" keys, each
        // holding the list's toString form.
        String selectedOptions = new JsonBuilder().put("tracks", selectedTracks.toString()).put("locations", selectedLocations.toString()).build().toString();
        Bundle bundle = new Bundle();
        bundle.putParcelable("level", level);
        bundle.putString("feature_id", featureId);
        bundle.putString("filter", selectedOptions);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only hides the overlay views; the FilterFragment stays in filter_view until the next launch
     * replaces it.
     */
    private void hideFilterView() {
        filterView.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        closeFilterView.setVisibility(View.GONE);
    }

    private void loadAgenda() {
        // The success flag is not checked here; whatever list arrives becomes agenda, and the
        // pager is rebuilt from it.
        agendaLoader.load(new SafeCallback<TopicList>(this) {
            @Override
            public void onResult(boolean success, TopicList topicList) {
                try {
                    agenda = topicList;
                    setupPager(viewPager);
                    theme.applyTabColors(tabLayout);
                    animateIn();
                } catch (IllegalStateException ex) {
                    // fragment no longer attached; nothing to update
                }
            }
        });
    }

    @Override
    public void refresh() {
        theme.applyBackground(this.getView());
        tabLayout.setBackgroundColor(theme.getPrimaryColor());
        tabLayout.setSelectedTabIndicatorColor(theme.getIndicatorColor());
        theme.applyTabColors(tabLayout);
        filterBtn.setColorNormal(theme.getButtonColor());
        // Uses the same icon rule as onEvent, so a theme refresh keeps showing whether a filter is
        // active.
        if (selectedTracks.isEmpty() && selectedLocations.isEmpty()) {
            filterBtn.setIconDrawable(new BitmapDrawable(ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter, theme.getButtonIconColor())));
        } else {
            filterBtn.setIconDrawable(new BitmapDrawable(ImageUtils.getTintedBitmap(getActivity(), R.drawable.floating_filter_filled, theme.getButtonIconColor())));
        }
        closeFilterView.setImageBitmap(
                ImageUtils.getTintedBitmap(this.getActivity(), R.drawable.close_filled, theme.getCloseIconColor()));
    }

    private void setupPager(ViewPager viewPager) {
        // Before reuse, the old adapter's fragments, the tabs and the pager's views are removed,
        // and the adapter is cleared, so no stale day pages are left.
        if (viewPager.getAdapter() != null) {
            ((TabPagerAdapter) viewPager.getAdapter()).removeAllFragments();
            tabLayout.removeAllTabs();
            viewPager.removeAllViews();
            viewPager.setAdapter(null);
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager());
        // Each returned date gets its own tab. The fragment receives the date in key format, and
        // the tab shows it in title format.
        ArrayList<Date> distinctDays = agenda.getDistinctStarts();

        dayFragments.clear();
        for(Date day : distinctDays) {
            SessionsFragment fragment = new SessionsFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("level", level);
            bundle.putString("feature_id", featureId);
            bundle.putString("date", DateUtils.formatKey(day));
            fragment.setArguments(bundle);
            dayFragments.add(fragment);
            adapter.addFragment(fragment, DateUtils.formatTitle(day));
        }

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        // Tabs scroll only above four days: for example, five days give a scrollable strip, while
        // four or fewer share a fixed width.
        if (distinctDays.size() > 4) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Only the first day's fragment is loaded here. The check skips this when the agenda has
        // no sessions and so no tabs.
        if (adapter.getCount() > 0)
            ((StarterFragment) adapter.getFragments().get(0)).load();
    }

    @Override
    public void onRefreshEvent(ComponentEvent componentEvent) {
        // A refresh event reruns the background sync, which reloads only if the data changed.
        onReady();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sessions_agenda;
    }

    @Override
    protected void loadContent() {
        // The initial load sets agenda, which lets later syncs compare against it.
        loadAgenda();
    }
}
