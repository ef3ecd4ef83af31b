/*
 * Lists the customer's jobs and offers buttons to request a new job and to view reports. onCreate
 * builds the repositories and reads the stored job configuration. loadContent then runs onReady
 * behind the login gate, and onReady starts two fetches: a sync of the job configuration and,
 * behind the gate again, the job list. Each callback that brings changed data replaces
 * jobsResponse or jobList, and refreshViews rebuilds the adapter and sets the empty state, the
 * reports button and the new-job button from those two fields.
 */
package io.aida.plato.activities.workforce;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.ItemPagingLoader;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.DatedItemList;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobTransition;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobsRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.recycler.RecyclerViewHelper;

import java.util.Arrays;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONObject;

public class CustomerJobsFragment extends StarterFragment {
    private String featureId;
    private CustomerJobsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private JobConfig jobsResponse = new JobConfig(new JSONObject());
    /**
     * Starts empty so the equals check in the fetch callback and jobList.isEmpty() have a value
     * before any data arrives.
     */
    private DatedItemList jobList = new DatedItemList();
    private JobsRepository jobsRepository;
    private JobConfigurationRepository jobsLoader;
    @BindView(R.id.list) RecyclerView list;
    @BindView(R.id.loading_container) View loadingContainer;
    @BindView(R.id.data_fetch_indicator) MaterialProgressBar dataFetchIndicator;
    @BindView(R.id.jobs_loading_container) View jobsLoadingContainer;
    @BindView(R.id.request_new_job) Button requestNewJob;
    @BindView(R.id.no_data_container) View noDataContainer;
    @BindView(R.id.no_data_image) ImageView noDataImage;
    @BindView(R.id.no_data_message) TextView noDataMessage;
    @BindView(R.id.show_reports_btn) Button showReports;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        featureId = getArguments().getString("feature_id");
        jobsRepository = new JobsRepository(getActivity(), featureId, level);
        jobsLoader = new JobConfigurationRepository(getActivity(), featureId, level, false);
        // This stored config is used until a sync returns a different one.
        jobsResponse = jobsLoader.getJobConfig();
        layoutManager = new LinearLayoutManager(getActivity());
    }

    @Override
    public void onReady() {
        RecyclerViewHelper.resetAdapter(adapter, layoutManager);
        jobsLoadingContainer.setVisibility(View.VISIBLE);

        jobsLoader.sync(new Callback<JobConfig>() {
            @Override
            public void onResult(boolean success, JobConfig result) {
                // The loading indicator is hidden whether or not the sync succeeded.
                jobsLoadingContainer.setVisibility(View.GONE);
                // Skips the rebuild when the fragment is detached or the config is unchanged, so
                // an identical sync result causes no redraw.
                if (success && isAttached() && !jobsResponse.equals(result)) {
                    jobsResponse = result;
                    refreshViews();
                }
            }
        });

        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                // Called with empty strings for both arguments. The result replaces jobList only
                // if the fetch succeeded, the fragment is attached and the list changed.
                jobsRepository.fetchJobs("", "", new Callback<DatedItemList>() {
                    @Override
                    public void onResult(boolean success, DatedItemList result) {
                        if (success && isAttached() && !jobList.equals(result)) {
                            jobList = result;
                        }

                        // Runs even when the fetch fails, so the views are rebuilt from the
                        // previous jobList and the screen still animates in.
                        refreshViews();
                        animateIn();
                    }
                });
            }
        });
    }

    @Override
    public void loadSettings() {
        // Binds the annotated fields to this fragment's view; they stay null until this runs.
        ButterKnife.bind(this, getView());
        RecyclerViewHelper.configure(list);
    }

    @Override
    public void setupViews() {
        showReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the first report in the config. The button is made visible in refreshViews
                // only when hasReportFor matched the current user.
                JobReport jobReport = jobsResponse.getJobReports().get(0);
                Intent intent = new Intent(getActivity(), JobReportModalActivity.class);
                new IntentBuilder(intent)
                        .withExtra("level", level)
                        .withExtra("feature_id", featureId)
                        .withExtra("job_report", jobReport.toString())
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    @OnClick(R.id.request_new_job)
    void launchNewJob() {
        // The new-job modal opens only through the login gate, which here also receives the level.
        LoginGate.requireLogin(getActivity(), level, new ActionCallback() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), NewJobModalActivity.class);
                new IntentBuilder(intent)
                        .withExtra("level", level)
                        .withExtra("feature_id", featureId)
                        .build();
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void refresh() {
        // Sets styles and texts only; visibility is decided in refreshViews.
        theme.applyBackgroundStyle(getView(), Arrays.asList(noDataMessage));
        theme.applySecondaryButtonStyle(Arrays.asList(requestNewJob, showReports));

        theme.applyCardBackground(jobsLoadingContainer);

        dataFetchIndicator.setIndeterminateTintList(ColorStateList.valueOf(ImageUtils.withAlpha(theme.getSecondaryColor(), 0.5f)));

        noDataImage.setImageBitmap(ImageUtils.createTintedBitmap(getActivity(), R.drawable.workforce_nodata, theme.getBackgroundTextColor()));
        noDataMessage.setText(strings.getString("job.labels.customer_no_data"));

        showReports.setText(strings.getString("job.labels.view_reports"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_jobs;
    }

    @Override
    protected void loadContent() {
        // The second callback only calls animateIn, so on that path the screen is shown without
        // loading data.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                onReady();
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                animateIn();
            }
        });
    }

    private void refreshViews() {
        // Reports stay hidden on the gate's second path; on the first they show only when a report
        // matches the current user.
        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                Attendee attendee = dataManager.getCurrentUser();
                if (jobsResponse.getJobReports().hasReportFor(attendee)) {
                    showReports.setVisibility(View.VISIBLE);
                } else {
                    showReports.setVisibility(View.GONE);
                }
            }
        }, new ActionCallback() {
            @Override
            public void run() {
                showReports.setVisibility(View.GONE);
            }
        });

        // A new paging loader and adapter are built on every call, and the adapter is wrapped by
        // createAdapter before being set on the list.
        ItemPagingLoader jobLoader = new ItemPagingLoader<>(jobsRepository, getView(), layoutManager, false);
        adapter = new CustomerJobsAdapter(getActivity(), jobList, level, featureId, jobsResponse, jobLoader, getView());
        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(createAdapter(adapter));


        // Checked on jobList after the adapter is set, so an empty result hides the list entirely.
        if (jobList.isEmpty()) {
            noDataContainer.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        } else {
            noDataContainer.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {
                Attendee attendee = dataManager.getCurrentUser();
                JobTransition transition = jobsResponse.getJobStates().getInitialTransition();
                // The button appears only when an initial transition exists and matches the user's
                // role. With no job categories the transition must be visible to customers; with
                // categories it must be visible to workers. For example, a user with categories
                // and a transition visible only to customers sees no button.
                if (transition != null &&
                        ((attendee.hasNoJobCategories() && transition.isVisibleToCustomer()) ||
                                (attendee.hasJobCategories() && transition.isVisibleToWorker()))) {
                    requestNewJob.setVisibility(View.VISIBLE);
                    requestNewJob.setText(transition.getTitle());
                } else {
                    requestNewJob.setVisibility(View.GONE);
                }
            }
        });
    }
}
