/*
 * Feeds a paged list of customer jobs into a RecyclerView, one job card per row. The constructor
 * gathers what all rows share: a theme helper, two icon bitmaps tinted once with the card text
 * colour, a string translator, the feature's list settings, the per-state field rules from the job
 * config, and a loader for locally stored job log entries. Each holder is inflated, bound to its
 * views and styled once. bindViewHolder then fills it from the filtered item at its position,
 * swapping in a pending offline version of the job when the settings allow it, and tapping a card
 * opens the job modal with the job the holder last showed.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.DatedItem;
import io.aida.plato.model.DatedItemList;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.SyncItem;
import io.aida.plato.repository2.JobLogRepository;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CustomerJobsAdapter extends PagedListAdapter {

    private final StringResolver translator;
    private final LayoutInflater inflater;
    private final ThemeHelper styler;
    private final Bitmap locationBitmap;
    private final Bitmap timeBitmap;
    private final WorkforceSettings listSettings;
    private final JobLogRepository jobFieldLoader;
    private Context context;
    private Level level;
    private String featureId;
    private FormFieldList jobStateRules;

    public CustomerJobsAdapter(Context context, DatedItemList listItems, Level level, String featureId,
                               JobConfig workforceConfig,
                               EndlessScrollListener scrollListener,
                               View emptyView) {
        super(listItems, scrollListener, emptyView);

        this.context = context;
        this.level = level;
        this.featureId = featureId;
        this.styler = new ThemeHelper(context, level);

        // Tinted here once and shared by every holder rather than built per row.
        locationBitmap = ImageUtils.createTintedBitmap(context, R.drawable.location_black_filled, styler.getCardTextColor());

        timeBitmap = ImageUtils.createTintedBitmap(context, R.drawable.clock_selected, styler.getCardTextColor());

        // These rules decide, per job state, whether the job's address may appear on the card.
        jobStateRules = workforceConfig.getDetailDefaultFields();
        translator = new StringResolver(context, level);
        inflater = LayoutInflater.from(context);
        SettingsService settingsLoader = new SettingsService(this.context, level);
        // The feature must be present in the stored settings; its config decides offline
        // transitions and whether the card shows the time of day.
        Feature feature = settingsLoader.getSettings().getFeature(featureId);
        listSettings = new WorkforceSettings(feature.getConfig());
        jobFieldLoader = new JobLogRepository(context, featureId, level, false);
    }

    public void bindViewHolder(CustomerJobsAdapter.ViewHolder viewHolder, int position) {
        // Positions index the filtered items, not the full list, so the adapter's filtering
        // decides what each row shows.
        DatedItem job = (DatedItem) getFilteredItems().get(position);

        if (listSettings.isOfflineTransitions()) {
            viewHolder.job = job;
            List<SyncItem> jobLogEntries = jobFieldLoader.load(job.getId());

            // A flagged offline entry replaces the listed job with its pending version
            for (final SyncItem jobLog : jobLogEntries) {
                // Entries are visited in order, so when several are flagged the last one wins. An
                // unflagged entry leaves the current job, possibly already replaced, in place, and
                // an empty log keeps the listed job.
                if (jobLog != null && jobLog.isFlagged()) {
                    JSONObject jsonObject = JsonUtils.toJsonObject(jobLog.getJob().toString());
                    viewHolder.job = new DatedItem(jsonObject);
                    // job is reassigned too, so a later unflagged entry does not undo the
                    // replacement.
                    job = viewHolder.job;
                } else {
                    viewHolder.job = job;
                }
            }
        } else {
            viewHolder.job = job;
        }

        if (StringUtils.hasText(viewHolder.job.getDescription())) {
            viewHolder.description.setVisibility(View.VISIBLE);
            viewHolder.description.setText(viewHolder.job.getDescription());
        } else {
            viewHolder.description.setVisibility(View.GONE);
        }

        // A new formatter is built on every bind and uses the device's default locale; with
        // showTime off the clock part is dropped and only month and day remain.
        SimpleDateFormat timeFormat = new SimpleDateFormat(listSettings.getShowTime() ? "MMM d, h:mm a" : "MMM d");
        viewHolder.time.setText(timeFormat.format(viewHolder.job.getTime()));

        viewHolder.jobId.setText(viewHolder.job.getDisplayId());
        viewHolder.jobType.setText(viewHolder.job.getCategory().getName());
        viewHolder.jobState.setText(viewHolder.job.getState().getTitle());

        // Set explicitly because holders are recycled.
        viewHolder.jobState.setVisibility(View.VISIBLE);

        // Both conditions must hold. An empty address hides the row even when the state allows a
        // location, and a state without the customer-location rule hides it even when an address
        // exists.
        if(StringUtils.hasText(viewHolder.job.getAddress()) && jobStateRules.hasCustomerLocation(viewHolder.job.getState())) {
            viewHolder.locationContainer.setVisibility(View.VISIBLE);
            viewHolder.location.setText(viewHolder.job.getAddress());
        } else {
            viewHolder.locationContainer.setVisibility(View.GONE);
        }
    }

    public CustomerJobsAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same job_card layout; attachToRoot is false because the
        // RecyclerView attaches the row itself.
        CustomerJobsAdapter.ViewHolder viewHolder = new CustomerJobsAdapter.ViewHolder(inflater.inflate(R.layout.job_card, parent, false));
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((CustomerJobsAdapter.ViewHolder)viewHolder, i);
    }

    /**
     * Non-static inner class: it reads the adapter's styler, bitmaps, translator, context, level
     * and featureId.
     */
    public class ViewHolder extends BaseViewHolder {
        private final View itemView;

        @BindView(R.id.description) TextView description;
        @BindView(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.time) TextView time;
        @BindView(R.id.job_type) TextView jobType;
        @BindView(R.id.job_state) TextView jobState;
        @BindView(R.id.location_container) View locationContainer;
        @BindView(R.id.location) ImageView locationIcon;
        @BindView(R.id.time_icon) ImageView timeIcon;
        @BindView(R.id.location_title) TextView location;
        @BindView(R.id.job_id) TextView jobId;
        @BindView(R.id.job_id_label) TextView jobIdLabel;
        @BindView(R.id.separator) View separator;

        /**
         * The job last bound, which may be a pending offline version; the click handler sends this
         * one.
         */
        public DatedItem job;

        /**
         * Called once from the constructor, so styling is not redone on each rebind.
         */
        public void applyStyles() {
            styler.applyCardStyle(itemView, Arrays.asList(description, time, location, jobId, jobIdLabel));
            styler.applyOutlineStyle(jobState);

            jobIdLabel.setAlpha(0.5f);

            jobType.setTextColor(styler.getSecondaryColor());

            locationIcon.setImageBitmap(locationBitmap);
            timeIcon.setImageBitmap(timeBitmap);
            separator.setBackgroundColor(styler.getCardTextColor());

            jobIdLabel.setText(translator.getString("jobs.labels.job_id"));
        }

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // Must run before applyStyles, which reads the bound fields.
            ButterKnife.bind(this, this.itemView);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // job is read at click time, so the latest bound job is sent, both as its id
                    // and as its full string form.
                    Intent intent = new Intent(context, CustomerJobModalActivity.class);
                    new IntentBuilder(intent)
                        .withExtra("level", level)
                        .withExtra("feature_id", featureId)
                        .withExtra("item_id", job.getId())
                        .withExtra("item", job.toString())
                    .build();

                    context.startActivity(intent);
                }
            });

            applyStyles();
        }
    }
}
