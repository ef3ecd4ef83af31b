/*
 * Shows one job's description, display id, category and assigned worker, and lets the user submit
 * a star rating with free-text feedback for it. The job arrives either as JSON in the "job"
 * argument or, failing that, is fetched by its "job_id" through JobService when loadContent runs;
 * either way it lands in the job field and is rendered by bindJob. loadSettings looks up the views
 * that bindJob, refresh and the rate listener use, so it has to run before them. While the view
 * exists, the fragment listens on the default EventBus and re-renders when an update for the shown
 * job arrives.
 */
package io.aida.plato.activities.workforce;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobRating;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobRatingRepository;
import io.aida.plato.repository2.JobService;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

import org.json.JSONObject;

public class JobRatingFragment extends StarterFragment {

    /**
     * The job being shown. It stays null after onCreate when only an id was passed, until
     * loadContent's fetch succeeds.
     */
    private Job job;
    private String featureId;
    private TextView descriptionText;
    private TextView categoryText;
    private TextView jobIdText;
    private TextView jobIdLabel;
    private View cardView;
    private View workerContainer;
    private ImageView workerImage;
    private TextView workerName;
    private TextView workerDesignation;
    private TextView workerCompany;
    private View ratingCard;
    private RatingBar ratingBar;
    private EditText feedbackEdit;
    private StringResolver stringResolver;
    private JobConfigurationRepository jobLoader;
    private Button rateButton;
    /**
     * Id used to fetch the job when no JSON was passed; it is left null when the "job" argument is
     * present.
     */
    private String jobId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The fragment needs its arguments bundle. A non-empty "job" string takes priority over
        // "job_id".
        Bundle args = getArguments();
        String item = args.getString("job");

        // With JSON present, the job is built right away. Otherwise only the id is kept, and the
        // job itself is loaded later in loadContent.
        if (StringUtils.isNotEmpty(item)) {
            job = new Job(JsonUtils.parse(item));
        } else {
            jobId = args.getString("job_id");
        }
        featureId = args.getString("feature_id");

        stringResolver = new StringResolver(getActivity(), level);
        jobLoader = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime, so onEvent only updates views that exist.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this for each posted PostEvent. Only events of type "JOB" whose parsed id
     * equals the shown job's id replace the job and re-render; updates for other jobs are ignored.
     */
    public void onEvent(PostEvent postEvent) {
        if (postEvent.type.equals("JOB")) {
            Job newJob = new Job(JsonUtils.parse(postEvent.data));
            if (newJob.getId().equals(job.getId())) {
                job = newJob;
                bindJob();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unregister before the view is torn down, so a late event cannot call bindJob on released
        // views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onReady() {

    }

    @Override
    public void loadSettings() {
        // Every view the fragment touches is looked up once here. bindJob, refresh and the click
        // listener read these fields.
        cardView = getView().findViewById(R.id.card);
        descriptionText = (TextView) getView().findViewById(R.id.description);
        jobIdText = (TextView) getView().findViewById(R.id.job_id);
        jobIdLabel = (TextView) getView().findViewById(R.id.job_id_label);
        categoryText = (TextView) getView().findViewById(R.id.category);
        ratingCard = getView().findViewById(R.id.rating_card);
        ratingBar = (RatingBar) getView().findViewById(R.id.rating);
        feedbackEdit = (EditText) getView().findViewById(R.id.feedback_edit);
        rateButton = (Button) getView().findViewById(R.id.rate);

        workerContainer = getView().findViewById(R.id.worker_container);
        workerImage = (ImageView) getView().findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.image);
        workerName = (TextView) getView().findViewById(R.id.name);
        workerDesignation = (TextView) getView().findViewById(R.id.designation);
        workerCompany = (TextView) getView().findViewById(R.id.company);

    }

    @Override
    public void setupViews() {
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling and dimming the button first keeps a second tap from saving a
                // duplicate rating while this one is handled.
                rateButton.setEnabled(false);
                rateButton.setAlpha(0.7f);
                JobRatingRepository repository = new JobRatingRepository(getActivity(), featureId, level);
                // The rating is sent as a string; for example, three and a half stars becomes
                // "3.5". The feedback may be an empty string.
                float rating = ratingBar.getRating();
                String feedback = feedbackEdit.getText().toString();
                JSONObject json = new JsonBuilder()
                        .put("job_id", job.getId())
                        .put("rating", String.valueOf(rating))
                        .put("feedback", feedback)
                        .build();
                JobRating jobRating = new JobRating(json);
                // No callback is passed to save. The thank-you toast and finish() run straight
                // after it, closing the host activity.
                repository.save(jobRating);
                Toaster.show(getActivity(), "Thank you for your rating");
                getActivity().finish();
            }
        });
    }

    /**
     * Copies the current job into the views. It runs on first load and again for each matching
     * update, so every branch sets visibility explicitly instead of relying on the previous state.
     */
    private void bindJob() {
        descriptionText.setText(job.getDescription());
        jobIdText.setText(job.getDisplayId());

        // An empty category name hides the category line rather than leaving a blank row.
        String categoryName = job.getCategory().getName();
        if (StringUtils.isEmpty(categoryName)) {
            categoryText.setVisibility(View.GONE);
        } else {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(categoryName);
        }

        // The worker block is shown only when the job reports a worker name; otherwise the whole
        // container is hidden.
        if (job.hasWorkerName()) {
            workerContainer.setVisibility(View.VISIBLE);
            Attendee worker = job.getWorker();
            workerName.setText(worker.getFullName());

            // Without a photo URL, the bundled default profile image is loaded, so an earlier
            // worker's photo is not left in place after a rebind. RGB_565 stores two bytes per
            // pixel instead of four.
            if (StringUtils.isNotEmpty(worker.getPhotoUrl())) {
                Picasso.with(getActivity()).
                        load(worker.getPhotoUrl()).
                        config(Bitmap.Config.RGB_565).
                        into(workerImage);
            } else {
                Picasso.with(getActivity()).
                        load(R.drawable.profile_default).
                        config(Bitmap.Config.RGB_565).
                        into(workerImage);
            }

            // The designation and company lines are each hidden when empty, for the same reason as
            // the category.
            if (StringUtils.isNotEmpty(worker.getDesignation())) {
                workerDesignation.setVisibility(View.VISIBLE);
                workerDesignation.setText(worker.getDesignation());
            } else {
                workerDesignation.setVisibility(View.GONE);
            }

            if (StringUtils.isNotEmpty(worker.getCompany())) {
                workerCompany.setVisibility(View.VISIBLE);
                workerCompany.setText(worker.getCompany());
            } else {
                workerCompany.setVisibility(View.GONE);
            }
        } else {
            workerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Applies the theme's card colours to the job card and the worker card. The category uses
        // the secondary colour so it stands apart from the card text.
        theme.applyCardStyle(cardView, Arrays.asList(descriptionText, jobIdText, jobIdLabel));
        categoryText.setTextColor(theme.getSecondaryColor());
        theme.applyCardStyle(workerContainer, Arrays.asList(workerName, workerDesignation, workerCompany));
        theme.applyCardBackground(ratingCard);
        theme.applyCardTextStyle(Arrays.asList(feedbackEdit));

        // The tint is applied only when the progress drawable is a layer list. Index 2 is the
        // filled-star progress layer in the standard rating bar drawable, and it is tinted with
        // the primary colour.
        if (ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(theme.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP);
        }
        theme.applySecondaryButtonStyle(Arrays.asList(rateButton));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_job_rating;
    }

    @Override
    protected void loadContent() {
        // A job passed in the arguments is shown at once. Otherwise it is fetched by id and shown
        // only on success, so a failed fetch leaves the fields empty and skips animateIn.
        if (job != null) {
            bindJob();
            animateIn();
        } else {
            new JobService(getActivity(), featureId, level).loadJob(jobId, new Callback<Job>() {
                @Override
                public void onResult(boolean success, Job result) {
                    if (success) {
                        job = result;
                        bindJob();
                        animateIn();
                    }
                }
            });
        }

    }
}
