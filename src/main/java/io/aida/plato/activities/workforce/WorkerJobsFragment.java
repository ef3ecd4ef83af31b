/*
 * Lists the jobs in one job state for a worker, syncing them through a JobManager scoped to that
 * state's id, and offers a button that opens the first configured job report. onReady resets the
 * adapter and runs a sync. If the sync succeeds and returns a list different from the current one,
 * it replaces jobs and calls loadJobs, which loadContent also calls. loadJobs sets the report
 * button's visibility from the login state, may reload the jobs, and then binds a new
 * JobCardAdapter with paging. Views are bound through ButterKnife in loadSettings and themed in
 * refresh.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.components.messages.ComponentEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobState;
import io.aida.plato.model.JobList;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobManager;
import io.aida.plato.repository2.SafeCallback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.recycler.RecyclerViewHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class WorkerJobsFragment extends StarterFragment {

    private LinearLayoutManager layoutManager;
    private String featureId;
    private JobConfig jobConfig;
    /**
     * Config of this feature. Its offline-transitions flag decides whether loadJobs reloads the
     * jobs before binding them.
     */
    private WorkforceSettings settings;
    private JobCardAdapter jobCardAdapter;
    private JobManager jobManager;

    @BindView(R.id.list)
    RecyclerView list;

    @BindView(R.id.no_data_container)
    View noDataContainer;

    @BindView(R.id.no_data_message)
    TextView noDataMessage;

    @BindView(R.id.no_data_image)
    ImageView noDataImage;

    @BindView(R.id.loading_container)
    View loadingContainer;

    @BindView(R.id.show_reports_btn)
    Button showReports;

    /**
     * Starts empty, so the first sync result is compared against an empty list.
     */
    private JobList jobs = new JobList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        featureId = args.getString("feature_id");
        String itemData = args.getString("job_state");
        // The "job_state" argument must be JobState JSON. Its id scopes the JobManager, and so
        // every sync and load, to that state.
        JobState state = new JobState(JsonUtils.parse(itemData));

        jobManager = new JobManager(getActivity(), featureId, level, state.getId());
        layoutManager = new LinearLayoutManager(getActivity());
        jobConfig = new JobConfigurationRepository(getActivity(), featureId, level, true).getJobConfig();
        // Finds this feature's config in the app settings and wraps it so that
        // isOfflineTransitions can be read.
        settings = new WorkforceSettings(new SettingsService(getActivity(), level).getSettings().getFeature(featureId).getConfig());
    }

    @Override
    public void onReady() {
        // Clears the old adapter before syncing. A null event means there is no caller to notify
        // when the sync finishes.
        RecyclerViewHelper.resetAdapter(jobCardAdapter, layoutManager);
        onRefreshEvent(null);
    }

    @Override
    public void loadSettings() {
        // Fills the @BindView fields. Every other method that touches those views relies on this
        // having run.
        ButterKnife.bind(this, getView());
    }

    @Override
    protected void onShown() {
        loadingContainer.setVisibility(View.GONE);
        noDataMessage.setText(strings.getString("global.labels.no_jobs"));
        RecyclerViewHelper.setup(list);
    }

    @Override
    public void setupViews() {
        theme.apply(this);
        showReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the first configured report, passed in its string form under "job_report",
                // together with the level and feature id.
                JobReport report = jobConfig.getJobReports().get(0);
                Intent modalIntent = new Intent(getActivity(), JobReportModalActivity.class);
                new IntentBuilder(modalIntent)
                        .putParcelable("level", level)
                        .putString("feature_id", featureId)
                        .putString("job_report", report.toString())
                        .apply();
                getActivity().startActivity(modalIntent);
            }
        });
    }


    @Override
    public void onRefreshEvent(final ComponentEvent event) {
        jobManager.sync(new Callback<JobList>() {
            @Override
            public void onResult(boolean success, JobList result) {
                // The event is completed whether or not the sync succeeded, so the caller is
                // notified either way.
                if (event != null) {
                    event.onComplete();
                }
                // isAttached keeps the result from touching views after the fragment has left its
                // activity during the sync.
                if (success && isAttached()) {
                    if (result.isEmpty()) {
                        noDataContainer.setVisibility(View.VISIBLE);
                    } else {
                        noDataContainer.setVisibility(View.GONE);
                    }
                    // Rebinding is skipped when the synced list equals the current one, so an
                    // unchanged sync neither rebuilds the adapter nor replays animateIn.
                    if (!jobs.equals(result)) {
                        jobs = result;
                        loadJobs();
                    }
                }
            }
        });
    }

    private void loadJobs() {
        // The first callback shows the reports button only when the current user has a matching
        // report. The second callback hides the button.
        LoginGate.requireLogin(getActivity(),
                new ActionCallback() {
                    @Override
                    public void run() {
                        Attendee attendee = dataManager.getCurrentUser();
                        if (jobConfig.getJobReports().hasReportFor(attendee)) {
                            showReports.setVisibility(View.VISIBLE);
                        } else {
                            showReports.setVisibility(View.GONE);
                        }
                    }
                },
                new ActionCallback() {
                    @Override
                    public void run() {
                        showReports.setVisibility(View.GONE);
                    }
                });

        // With offline transitions on, jobs is replaced by the manager's load result before
        // binding, even when a sync has just delivered a list.
        if (settings.isOfflineTransitions()) {
            // Reload the jobs before binding the list
            jobManager.load(new SafeCallback<JobList>(this) {
                @Override
                protected void onResult(boolean success, JobList result) {
                    jobs = result;
                    bindList();
                    animateIn();
                }
            });
        } else {
            bindList();
            animateIn();
        }
    }

    /**
     * Builds a new paging loader and adapter on each call, so a rebind discards the previous
     * adapter. The adapter is wrapped by createAdapter before it is set on the list.
     */
    private void bindList() {
        ItemPagingLoader itemPagingLoader = new ItemPagingLoader<>(jobManager,
                getView(), layoutManager, true);
        jobCardAdapter = new JobCardAdapter(getActivity(), jobs, level, featureId,
                jobConfig, itemPagingLoader, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(jobCardAdapter));
    }


    @Override
    public void refresh() {
        theme.applyGradientBackground(getView());
        theme.applySecondaryButtonStyle(Arrays.asList(showReports));
        theme.applyBackgroundStyle(getView(), Arrays.asList(noDataMessage));
        // The no-data image is tinted with the background text colour so it matches the message
        // beneath it.
        noDataImage.setImageBitmap(ImageUtils.loadTintedBitmap(getActivity(),
                R.drawable.workforce_nodata, theme.getBackgroundTextColor()));
        showReports.setText(strings.getString("job.labels.view_reports"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jobs;
    }

    @Override
    protected void loadContent() {
        loadJobs();
    }
}
