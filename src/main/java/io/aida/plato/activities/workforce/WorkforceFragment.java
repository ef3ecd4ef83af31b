/*
 * Shows one tab per job state for a workforce feature, each tab holding a WorkerJobsFragment for
 * that state. loadContent loads the job configuration and builds the tabs. onReady, which refresh
 * events also reach, reloads the visible tab and syncs the configuration, and it rebuilds the tabs
 * only when a cached result differs from the one held. pager and tabs are looked up in
 * loadSettings, so that must run before onReady, refresh or setupTabs.
 */
package io.aida.plato.activities.workforce;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.fragments.TabPagerAdapter;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobState;
import io.aida.plato.model.JobStateList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.util.AppBarHelper;

import org.json.JSONObject;

public class WorkforceFragment extends StarterFragment {

    private ViewPager pager;
    private TabLayout tabs;
    private TabPagerAdapter adapter;
    private String featureId;
    private JobConfigurationRepository jobsLoader;
    /**
     * Starts as an empty config so the equals check in onReady has a non-null receiver before the
     * first load finishes.
     */
    private JobConfig jobs = new JobConfig(new JSONObject());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        // feature_id must be present in the arguments; level is inherited from the base fragment.
        jobsLoader = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.workforce;
    }

    @Override
    public void onReady() {
        int currentPage = pager.getCurrentItem();
        TabPagerAdapter pagerAdapter = (TabPagerAdapter) pager.getAdapter();
        // Before tabs exist, either because there is no adapter or it is empty, there is nothing
        // to reload.
        if(pagerAdapter != null && pagerAdapter.hasFragments()) {
            pagerAdapter.getFragment(currentPage).load();
        }
        jobsLoader.sync(new Callback<JobConfig>() {
            @Override
            public void onResult(boolean fromCache, JobConfig jobs) {
                // Only cached results that arrive while attached are considered, and only a
                // changed configuration triggers a full tab rebuild.
                if (fromCache && isAttached()) {
                    if (!WorkforceFragment.this.jobs.equals(jobs)) {
                        WorkforceFragment.this.jobs = jobs;
                        loadJobs();
                    }
                }
            }
        });
    }

    @Override
    public void loadSettings() {
        theme.applyBackground(getView());
        tabs = (TabLayout) getView().findViewById(R.id.tabs);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        ViewGroup appBarLayout = (ViewGroup) getView().findViewById(R.id.appbarlayout);
        AppBarHelper.setup(appBarLayout);
    }

    @Override
    public void setupViews() {
    }


    @Override
    protected void loadContent() {
        loadJobs();
    }

    private void loadJobs() {
        jobsLoader.load(new SafeCallback<JobConfig>(this) {
            @Override
            public void onResult(boolean fromCache, JobConfig jobs) {
                // An IllegalStateException while rebuilding tabs or animating is reported to
                // Crashlytics instead of being thrown.
                try {
                    WorkforceFragment.this.jobs = jobs;
                    setupTabs(pager);
                    animateIn();
                } catch (IllegalStateException e) {
                    Crashlytics.logException(e);
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Requires tabs, which loadSettings looks up.
        tabs.setBackgroundColor(theme.getTabBackgroundColor());
        tabs.setSelectedTabIndicatorColor(theme.getTabIndicatorColor());
    }

    private void setupTabs(ViewPager pager) {
        adapter = new TabPagerAdapter(getChildFragmentManager());
        JobStateList jobStates = jobs.getJobStates();

        // Each state is passed to its tab as its string form under job_state, and the tab is
        // titled with the state's title.
        for (JobState state : jobStates) {
            WorkerJobsFragment fragment = new WorkerJobsFragment();
            Bundle args = new Bundle();
            args.putParcelable("level", level);
            args.putString("feature_id", featureId);
            args.putString("job_state", state.toString());
            fragment.setArguments(args);
            adapter.addFragment(fragment, state.getTitle());
        }

        // The old adapter's fragments, the tabs and the pager's views are cleared before the new
        // adapter is attached.
        if (pager.getAdapter() != null) {
            ((TabPagerAdapter) pager.getAdapter()).removeAllFragments();
            tabs.removeAllTabs();
            pager.setAdapter(null);
            pager.removeAllViews();
        }

        // One state hides the tab strip and more than one shows it; with zero states the
        // visibility is left as it was.
        if (jobStates.size() == 1) {
            tabs.setVisibility(View.GONE);
        } else if (jobStates.size() > 1) {
            tabs.setVisibility(View.VISIBLE);
        }
        pager.setAdapter(adapter);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(pager);
        theme.applyTabStyle(tabs);
        // Only the first tab's fragment is loaded here; for example, three states give three
        // scrollable tabs and only the first starts loading.
        if (adapter.getFragments().size() > 0) {
            adapter.getFragments().get(0).load();
        }
    }

    @Override
    public void onRefreshEvent(ComponentEvent event) {
        // A refresh event repeats the onReady reload and sync.
        onReady();
    }

}
