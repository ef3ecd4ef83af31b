/*
 * Binds paged job records to card views in a RecyclerView list. The constructor reads the
 * feature's workforce settings and the job configuration once. Each bind picks the filtered job at
 * the position, may swap in a flagged pending-sync copy from the job log repository, and then
 * fills in the description, formatted time, id, category, state and address, hiding the rows that
 * do not apply. Each card holder is styled once when it is created, and a tap opens a job detail
 * activity for the job last bound to it.
 */
package io.aida.plato.activities.workforce;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobList;
import io.aida.plato.model.SyncItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.JobLogRepository;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class JobCardAdapter extends PagedListAdapter {

    private Context context;
    private Level level;
    private String featureId;

    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    /**
     * Tinted once with the card text color and set on every holder in styleViews.
     */
    private final Bitmap locationIcon;
    private final Bitmap timeIcon;
    /**
     * Job configuration; only its listed default fields are read, and only in the constructor.
     */
    private JobConfig jobs;
    /**
     * Decides for each job state whether the address row may show.
     */
    private FormFieldList filter;
    private final StringResolver strings;
    private final WorkforceSettings settings;
    /**
     * Queried on each bind, but only when offline transitions are enabled.
     */
    private final JobLogRepository pendingSyncLoader;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // createJobCard ignores viewType and always returns a JobCardViewHolder, which the cast in
        // onBindViewHolder depends on.
        return createJobCard(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Delegates to the typed overload below; the cast holds because onCreateViewHolder builds
        // only JobCardViewHolder instances.
        onBindViewHolder((JobCardViewHolder) holder, position);
    }

    public JobCardAdapter(Context context, JobList jobs, Level level, String featureId, JobConfig jobConfiguration, EndlessScrollListener endlessScrollListener, View footerLayout) {
        super(jobs, endlessScrollListener, footerLayout);
        this.context = context;
        this.level = level;
        this.featureId = featureId;
        this.jobs = jobConfiguration;
        this.styler = new ThemeHelper(context, level);
        this.locationIcon = ImageUtils.getTintedBitmap(context, R.drawable.location_black_filled, styler.getCardTextColor());
        this.timeIcon = ImageUtils.getTintedBitmap(context, R.drawable.clock_selected, styler.getCardTextColor());
        this.filter = jobConfiguration.getListedDefaultFields();
        this.strings = new StringResolver(context, level);
        this.inflater = LayoutInflater.from(context);
        // Workforce options come from the stored settings entry for featureId; WorkforceSettings
        // falls back to an empty config when that config is null.
        Feature feature = new SettingsService(context, level).getSettings().getFeature(featureId);
        this.settings = new WorkforceSettings(feature.getConfig());
        this.pendingSyncLoader = new JobLogRepository(context, featureId, level, false);
    }

    public JobCardViewHolder createJobCard(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.job_card, parent, false);
        return new JobCardViewHolder(view);
    }

    public void onBindViewHolder(JobCardViewHolder holder, int position) {
        // position indexes the filtered list, not the full item list.
        Job job = (Job) getFilteredItems().get(position);
        holder.job = job;

        // With offline transitions, pending entries from the sync repository replace the job and their count is shown.
        holder.pendingSync.setVisibility(View.GONE);
        // The label is hidden just above on every bind, so a recycled holder does not keep a
        // previous job's count.
        if (settings.isOfflineTransitions()) {
            Iterable<SyncItem> sync = pendingSyncLoader.load(job.getId());
            int pendingSyncCount = 0;
            // Each flagged item overwrites the job, so the last flagged one in iteration order is
            // shown. For example, items that are flagged, unflagged and flagged give a count of 2
            // and show the third item's job. Null and unflagged items are ignored.
            for (SyncItem si : sync) {
                if (si != null && si.isFlagged()) {
                    // The stored job is converted to its string form and parsed back into a new
                    // Job.
                    holder.job = new Job(JsonUtils.parseObject(si.getJob().toString()));
                    job = holder.job;
                    pendingSyncCount += 1;
                }
            }
            if (pendingSyncCount != 0) {
                holder.pendingSync.setVisibility(View.VISIBLE);
                holder.pendingSync.setText("Pending Sync - " + pendingSyncCount);
            }
        }

        // Both branches set visibility so a recycled card does not keep a stale state.
        if (StringUtils.isPresent(job.getDescription())) {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(job.getDescription());
        } else {
            holder.description.setVisibility(View.GONE);
        }

        // show_time, which defaults to true, adds hour, minutes and AM/PM to the month-and-day
        // pattern; SimpleDateFormat here uses the device's default locale and time zone.
        String dateTimeFormat = settings.getShowTime()? "MMM d, h:mm a" : "MMM d";
        SimpleDateFormat sdf = new SimpleDateFormat(dateTimeFormat);
        String time = sdf.format(job.getTime());
        holder.time.setText(time);
        holder.jobId.setText(job.getDisplayId());
        holder.jobType.setText(job.getCategory().getName());
        holder.jobState.setText(job.getState().getTitle());
        // A default state gets no label; any other state shows its title.
        if(job.getState().isDefault()) {
            holder.jobState.setVisibility(View.GONE);
        } else {
            holder.jobState.setVisibility(View.VISIBLE);
        }

        // The address row needs both a non-blank address and the listed fields enabling customer
        // location for the job's state; if either fails, the row is hidden.
        if (!StringUtils.isPresent(job.getAddress()) || !filter.hasCustomerLocation(job.getState())) {
            holder.locationContainer.setVisibility(View.GONE);
        } else {
            holder.locationContainer.setVisibility(View.VISIBLE);
            holder.locationTitle.setText(job.getAddress());
        }
    }

    /**
     * Non-static inner class, because it uses the adapter's strings, styler, context, level,
     * featureId and icons; the job field is rewritten on every bind.
     */
    public class JobCardViewHolder extends BaseViewHolder {

        public Job job;
        public final View locationContainer;
        public final TextView description;
        public final TextView time;
        public final TextView jobId;
        public final TextView jobIdLabel;
        public final TextView jobType;
        public final TextView jobState;
        public final ImageView locationIcon;
        public final TextView locationTitle;
        public final ImageView timeIcon;
        public final TextView pendingSync;
        private final View separator;
        private final View cardView;

        public JobCardViewHolder(View itemView) {
            super(itemView);
            this.cardView = itemView;
            this.description = (TextView) cardView.findViewById(R.id.description);
            this.time = (TextView) cardView.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time);
            this.locationIcon = (ImageView) cardView.findViewById(R.id.location);
            this.timeIcon = (ImageView) cardView.findViewById(R.id.time_icon);
            this.separator = (View) cardView.findViewById(R.id.separator);
            this.jobId = (TextView) cardView.findViewById(R.id.job_id);
            this.jobIdLabel = (TextView) cardView.findViewById(R.id.job_id_label);
            this.jobType = (TextView) cardView.findViewById(R.id.job_type);
            this.jobState = (TextView) cardView.findViewById(R.id.job_state);
            this.locationTitle = (TextView) cardView.findViewById(R.id.location_title);
            this.pendingSync = (TextView) cardView.findViewById(R.id.pending_sync);
            this.locationContainer = cardView.findViewById(R.id.location_container);
            // The job id label text is resolved once per holder through StringResolver.
            this.jobIdLabel.setText(strings.getString("jobs.labels.job_id"));
            // The listener reads the job field at tap time, so it opens whichever job was last
            // bound, including a pending-sync copy.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, WorkerJobModalActivity.class);
                    // Level, feature id, job id and the job's string form are added to i through
                    // IntentBuilder, and then i is started from the adapter's context.
                    new IntentBuilder(i)
                            .putParcelable("level", level)
                            .putString("feature_id", featureId)
                            .putString("item_id", job.getId())
                            .putString("item", job.toString())
                            .build();
                    context.startActivity(i);
                }
            });
            // Styling runs only here, once per holder, not on each bind.
            styleViews();
        }

        public void styleViews() {
            // These six text views get the card text style; jobType and jobState are styled
            // separately below.
            List<TextView> titleViews = Arrays.asList(description, time, locationTitle, jobId, jobIdLabel, pendingSync);
            styler.applyCardStyle(cardView, titleViews);
            styler.applyOutlineStyle(jobState);
            // Half alpha dims the label next to the id value.
            jobIdLabel.setAlpha(0.5f);

            jobType.setTextColor(styler.getSecondaryColor());
            locationIcon.setImageBitmap(JobCardAdapter.this.locationIcon);
            timeIcon.setImageBitmap(JobCardAdapter.this.timeIcon);
            separator.setBackgroundColor(styler.getCardTextColor());
            pendingSync.setTextColor(styler.getSecondaryColor());
        }
    }
}
