/*
 * Shows one workforce job to the worker and lets them move it through its allowed transitions. The
 * job comes either from a JSON "item" argument or, when that is blank, is fetched by "item_id"
 * through JobService in retry. bindJob is the single place that turns the current job plus the
 * feature's JobConfig into visible cards, action buttons and additional field rows. It runs again
 * whenever the job field is replaced: by a matching "JOB" PostEvent, by a transition result, or by
 * a local offline save. A transition either opens EditAdditionalJobFieldsActivity or, after a
 * confirm dialog, saves a SyncItem log through JobLogRepository.
 */
package io.aida.plato.activities.workforce;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.LoadingFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.model.AdditionalJobFieldList;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.DataField;
import io.aida.plato.model.Feature;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobField;
import io.aida.plato.model.JobTransition;
import io.aida.plato.model.JobTransitionList;
import io.aida.plato.model.SocialPostList;
import io.aida.plato.model.SyncItem;
import io.aida.plato.model.UserItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobCallRepository;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobLogRepository;
import io.aida.plato.repository2.JobService;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * onCreate only reads arguments and builds repositories; every view field is null until
 * loadSettings assigns it, so setupViews, refresh and bindJob depend on loadSettings having run
 * first.
 */
public class WorkerJobFragment extends LoadingFragment {
    /**
     * Read from the "feature_id" argument and passed to every repository and service, so all of
     * them work on the same feature.
     */
    private String featureId;
    /**
     * Set only when the "item" argument is blank; retry uses it to fetch the job.
     */
    private String itemId;
    /**
     * Resolves keys such as "job.labels.job_id" into display text.
     */
    private StringResolver labels;

    private ImageView imageView;

    /**
     * Shared state for the whole fragment: it stays null until onCreate parses the argument or
     * retry loads it, and bindJob, onEvent and both save callbacks reassign it.
     */
    private Job job;
    private View container;
    private View jobCard;
    private TextView titleView;
    private TextView jobStateView;
    private TextView jobIdLabel;
    private TextView jobIdView;

    private View customerCard;
    private TextView customerNameView;
    private ImageView emailIcon;
    private ImageView phoneIcon;

    private View workerMessageCard;
    private TextView workerMessageView;

    private View customerContainer;
    private View workerMessageContainer;
    private View amountContainer;

    private View scheduledTimeCard;
    private TextView scheduledTimeView;

    private View amountCard;
    private TextView amountView;

    private View addressCard;
    private TextView addressView;

    private View additionalFieldsContainer;
    /**
     * Child rows for additional fields and groups are added here and removed at the start of each
     * bind that shows any.
     */
    private LinearLayout fieldsContainer;

    /**
     * The three buttons map to transitions 0, 1 and 2 in order; any further transitions get no
     * button.
     */
    private Button firstActionButton;
    private Button secondActionButton;
    private Button thirdActionButton;
    private ImageView scheduledTimeIcon;
    private TextView amountLabel;
    private TextView addressLabel;
    private TextView workerMessageLabel;
    /**
     * Created with the last flag set to true and used only to save transition logs; bindJob reads
     * pending items through a separate instance built with false.
     */
    private JobLogRepository jobSyncer;
    /**
     * Built from the feature's config; bindJob and runTransition use it to decide whether
     * transitions are applied locally first, and bindJob uses it to decide whether scheduled times
     * include the clock time.
     */
    private WorkforceSettings syncState;
    /**
     * Gives bindJob the config that decides which fields, field groups and customer details are
     * visible for the job's current state.
     */
    private JobConfigurationRepository jobConfigurationRepository;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-blank "item" argument wins: the job is parsed right away and itemId stays null, so
        // loadContent binds without a network load; otherwise only the id is kept and the job is
        // fetched later.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        String jsonItem = bundle.getString("item");
        if (StringUtils.isNotBlank(jsonItem)){
            job = new Job(JsonUtils.parse(jsonItem));
        } else {
            itemId = bundle.getString("item_id");
        }
        featureId = bundle.getString("feature_id");
        labels = new StringResolver(getActivity(), level);

        // The feature is looked up in the stored settings by featureId, and its config drives
        // WorkforceSettings.
        Feature feature = new SettingsService(getActivity(), level).getSettings().getFeature(featureId);
        jobConfigurationRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
        syncState = new WorkforceSettings(feature.getConfig());
        jobSyncer = new JobLogRepository(getActivity(), featureId, level, true);
    }



    @Override
    public void setupViews() {
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Without a phone number the tap does nothing: no call log is saved and no
                    // dialer opens.
                    if ((job.getCustomerPhone() == null) || job.getCustomerPhone().isEmpty()) return;
                    JobCallRepository callRepository = new JobCallRepository(getActivity(), featureId, level);

                    // A call log made of the current attendee identity and the job id is saved
                    // before the dialer opens, so the call is recorded even if the user never
                    // dials.
                    JSONObject logJson = new JsonBuilder()
                            .put("user_id", PrefsStore.getAttendeeIdentity(getActivity()))
                            .put("item_id", job.getId())
                            .build();

                    callRepository.save(new UserItem(logJson));

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + job.getCustomerPhone()));
                    // ACTION_DIAL only fills the number in the dialer; the user still has to place
                    // the call. Any exception, including a missing dialer app, is caught below and
                    // only logged.
                    startActivity(intent);

                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Call Swahaa!", e);
                }

            }
        });

        emailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if ((job.getCustomerEmail() == null) || job.getCustomerEmail().isEmpty()) return;

                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.setType("plain/text");

                    // EXTRA_EMAIL takes a String array, here holding the single customer address;
                    // unlike the phone path, no log is saved for email.
                    new IntentBuilder(emailIntent)
                            .put(android.content.Intent.EXTRA_EMAIL, new String[]{job.getCustomerEmail()})
                            .build();

                    // The chooser lets the user pick the mail app; failures are logged, not shown.
                    startActivity(Intent.createChooser(emailIntent, "Send Email"));
                } catch (Exception e) {
                    Log.e("ExhibitorFragment", "Email Swahaa!", e);
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events that rebind views arrive
        // only while the view hierarchy exists.
        EventBus.getDefault().register(this);
    }

    public void onEvent(PostEvent event) {
        // Only "JOB" events are handled, and only one whose id equals the shown job's id replaces
        // it; updates for other jobs are ignored.
        if (event.type.equals("JOB")) {
            Job updatedJob = new Job(JsonUtils.parse(event.data));
            if (updatedJob.getId().equals(job.getId())) {
                job = updatedJob;
                bindJob();
            }
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Rebuilds every job-dependent view from the current job. The steps run in order: offline
     * overlay, header, config-driven visibility flags, cards, action buttons, then additional
     * fields.
     */
    private void bindJob(){
        if (syncState.isOfflineTransitions()){
            // Show the job as left by transitions that are still stored locally
            JobLogRepository jobSyncer = new JobLogRepository(getActivity(), featureId, level, false);
            // Every flagged item overwrites the job in turn, so the last flagged one wins: with
            // items flagged, not flagged, flagged, the third item's job is shown.
            for (SyncItem syncItem : jobSyncer.load(job.getId())) {

                if (syncItem != null && syncItem.isFlagged()) {
                    job = syncItem.getJob();
                }
            }
        }

        // A blank description hides the title instead of leaving an empty line.
        titleView.setVisibility(StringUtils.isBlank(job.getDescription()) ? View.GONE : View.VISIBLE);
        titleView.setText(job.getDescription());
        jobIdView.setText(job.getDisplayId());
        jobIdLabel.setText(labels.getString("job.labels.job_id"));

        JobConfig jobConfig = jobConfigurationRepository.getJobConfig();
        // The fields and groups that are shown depend on the job's current state, so the same job
        // shows different rows after a transition.
        AdditionalJobFieldList additionalFields = jobConfig.getAdditionalJobFields().getShownFieldsFor(job.getState());
        SocialPostList additionalGroups = jobConfig.getAdditionalJobFieldGroups().filterByCategory(job.getState());
        FormFieldList formFieldList = jobConfig.getDefaultJobFields().getVisibleToWorkerFields();
        // Each flag comes from the worker-visible default fields for the current state; below, a
        // detail is shown only when its flag is set and the job has a value.
        boolean hasCustomerEMail = formFieldList.hasCustomerEmail(job.getState());
        boolean hasCustomerName = formFieldList.hasCustomerName(job.getState());
        boolean hasAmount = formFieldList.hasAmount(job.getState());
        boolean hasAddress = formFieldList.hasCustomerLocation(job.getState());
        boolean hasPhone = formFieldList.hasCustomerPhone(job.getState());

        String workerMessage = job.getState().getWorkerMessage();

        workerMessageContainer.setVisibility(StringUtils.isBlank(workerMessage) ? View.GONE : View.VISIBLE);
        workerMessageLabel.setText(labels.getString("job.labels.worker_message"));
        if (!StringUtils.isBlank(workerMessage)) {
            workerMessageView.setText(workerMessage);
        }

        // The customer card is hidden only when name, email and phone are all disabled for this
        // state; enabling any one of them shows it.
        if (!hasCustomerEMail && !hasCustomerName && !hasPhone) {
            customerContainer.setVisibility(View.GONE);
        }else {
            customerContainer.setVisibility(View.VISIBLE);
            // The generic "customer" label replaces the name when the name is blank or not
            // enabled, so the card never shows an empty name.
            String customerLabel = StringUtils.isBlank(job.getCustomerName()) || !hasCustomerName ? labels.getString("job.labels.customer") : job.getCustomerName();
            customerNameView.setText(customerLabel);

            emailIcon.setVisibility(StringUtils.isBlank(job.getCustomerEmail()) || !hasCustomerEMail ? View.GONE : View.VISIBLE);
            phoneIcon.setVisibility(StringUtils.isBlank(job.getCustomerPhone()) || !hasPhone ? View.GONE : View.VISIBLE);
        }


        // Amount is checked for null rather than blank, so a zero amount is still shown when
        // enabled.
        if ((job.getAmount() != null) && hasAmount) {
            amountContainer.setVisibility(View.VISIBLE);
            amountLabel.setText(labels.getString("job.labels.amount"));
            amountView.setText(job.getAmountText());
        } else {
            amountContainer.setVisibility(View.GONE);
        }

        if (!StringUtils.isBlank(job.getAddress()) && hasAddress) {
            addressCard.setVisibility(View.VISIBLE);
            addressView.setText(job.getAddress());
        } else {
            addressCard.setVisibility(View.GONE);
        }


        // With time shown, the pattern gives the abbreviated month, the day, then hour:minute with
        // an AM/PM marker; without it, only month and day.
        SimpleDateFormat formatter = new SimpleDateFormat(syncState.getShowTime() ? "MMM d, h:mm a" : "MMM d");

        scheduledTimeView.setText(formatter.format(job.getTime()));
        jobStateView.setText(job.getState().getTitle());

        // All buttons are hidden first so a rebind with fewer transitions leaves no stale buttons:
        // going from three transitions to one hides the second and third.
        firstActionButton.setVisibility(View.GONE);
        secondActionButton.setVisibility(View.GONE);
        thirdActionButton.setVisibility(View.GONE);
        Attendee loggedInAttendee = dataManager.getCurrentUser();

        // The available transitions depend on the logged-in attendee as well as the job.
        JobTransitionList transitions = job.getWorkerTransitions(loggedInAttendee);

        for (int i = 0; i < transitions.size(); i++) {
            // The final local is captured by each listener, so every button runs the transition
            // for its own index rather than the loop's last one.
            final JobTransition transition = transitions.get(i);
            if (i == 0){
                firstActionButton.setVisibility(View.VISIBLE);
                firstActionButton.setText(transition.getTitle());
                firstActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runTransition(transition);
                    }
                });
            }

            if (i == 1){
                secondActionButton.setVisibility(View.VISIBLE);
                secondActionButton.setText(transition.getTitle());
                secondActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runTransition(transition);
                    }
                });
            }

            if (i == 2){
                thirdActionButton.setVisibility(View.VISIBLE);
                thirdActionButton.setText(transition.getTitle());
                thirdActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runTransition(transition);
                    }
                });
            }
        }

        // With no fields and no groups for this state, the whole section is hidden and old rows
        // are left in place but unseen.
        if ((additionalFields.size() == 0) && (additionalGroups.size() == 0)) {
            additionalFieldsContainer.setVisibility(View.GONE);
        }else {
            // Clearing first keeps repeated binds from piling up duplicate rows.
            fieldsContainer.removeAllViews();
            additionalFieldsContainer.setVisibility(View.VISIBLE);
            final LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < additionalFields.size(); i++) {
                View additionalFieldView = inflater.inflate(R.layout.job_additional_field,null,false);
                String value = job.getAdditionalField(additionalFields.get(i).getId());
                // The row is added to the container before it is bound, so bindAdditionalField
                // styles a view that is already attached.
                fieldsContainer.addView(additionalFieldView);
                bindAdditionalField(additionalFields, i, additionalFieldView, value);
            }

            for (DataField group : additionalGroups){

                // Each group gets a header row; its star, filled count and expand icon are hidden,
                // so the header is only a themed title.
                final View additionalFieldGroupView = inflater.inflate(R.layout.user_field_group,null,false);
                final TextView groupName = (TextView) additionalFieldGroupView.findViewById(R.id.group_name);

                final TextView groupFilled = (TextView) additionalFieldGroupView.findViewById(R.id.group_filled);
                TextView star = (TextView) additionalFieldGroupView.findViewById(R.id.star);
                ImageView dropDown = (ImageView) additionalFieldGroupView.findViewById(R.id.exapand_collapse_icon);
                star.setVisibility(View.GONE);
                groupFilled.setVisibility(View.GONE);
                dropDown.setVisibility(View.GONE);
                groupName.setTextColor(theme.getTitleColor());
                groupName.setText(group.getName());

                fieldsContainer.addView(additionalFieldGroupView);
                // The group's rows are added right after its header in the same flat container,
                // not nested inside the group view.
                AdditionalJobFieldList additionalFieldList = group.getShownFieldsFor(job.getState());
                for (int i = 0; i < additionalFieldList.size(); i++) {
                    View additionalFieldView = inflater.inflate(R.layout.job_additional_field,null,false);
                    String value = job.getAdditionalField(additionalFieldList.get(i).getId());
                    fieldsContainer.addView(additionalFieldView);
                    bindAdditionalField(additionalFieldList, i, additionalFieldView, value);
                }
            }
        }



    }

    /**
     * Binds the row at index i of the given list into its view; the caller passes the raw stored
     * value for that field's id.
     */
    private void bindAdditionalField(AdditionalJobFieldList additionalFields, int i, View additionalFieldView, String value) {
        final JobField jobField = additionalFields.get(i);
        View card = additionalFieldView.findViewById(R.id.card);
        TextView additionalField = (TextView) additionalFieldView.findViewById(R.id.text);
        TextView label = (TextView) additionalFieldView.findViewById(R.id.label);

        // The card and both text views are themed together, so the label and the value share the
        // card's styling.
        theme.styleCard(card, Arrays.asList(new TextView[]{ label, additionalField}));

        label.setText(jobField.getLabel());
        // A blank or missing value shows "(no data)"; any other value goes through the field's own
        // formatter.
        if (StringUtils.isBlank(value)) {
            additionalField.setText("(no data)");
        } else {
            additionalField.setText(jobField.formatValue(value));
        }
    }

    /**
     * Chooses between two paths for a transition. If the config has shown additional fields,
     * default fields, or field groups for this transition, the worker must fill them in, so
     * EditAdditionalJobFieldsActivity gets the job and transition as JSON strings and no dialog
     * appears. Otherwise a confirm dialog saves the transition directly.
     */
    private void runTransition(final JobTransition transition) {
        final JobConfigurationRepository repository = new JobConfigurationRepository(getActivity(), featureId, level,true);
        JobConfig jobConfig = repository.getJobConfig();
        if (jobConfig.getAdditionalJobFields().hasShownFieldFor(transition) || jobConfig.getDefaultJobFields().hasTransition(transition) || jobConfig.hasShownFieldGroups(transition)){
            Intent intent = new Intent(getActivity(), EditAdditionalJobFieldsActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("feature_id", featureId)
                    .put("job", job.toString() )
                    .put("job_transition", transition.toString())
                    .build();
            getActivity().startActivity(intent);

            // Returning here makes the edit activity the only path for transitions with fields;
            // the confirm dialog below never opens for them.
            return;
        }



        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String notice = transition.getWorkerNotice();
        String title = "Confirm " + transition.getTitle();
        String confirmText = "Confirm";
        // A non-blank worker notice becomes the message; otherwise it is "Confirm " plus the
        // transition title. The dialog title is always "Confirm".
        builder.setMessage(StringUtils.isBlank(notice) ? title : notice).setTitle(confirmText);
        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The new job JSON is a copy of the current job with its additional fields set
                // again and its state replaced by the target state, found by the transition's
                // toStateId in the config's state list.
                JobConfig jobConfig = repository.getJobConfig();
                JSONObject json = JsonUtils.parse(job.toString());
                JSONObject additionfields = job.getAdditionalFields();
                JsonUtils.put(json,"additional_fields", additionfields);
                String stateJson = jobConfig.getJobStates().findById(transition.getToStateId()).toString();
                JsonUtils.put(json, "job_state", JsonUtils.parse(stateJson));

                // The saved log carries the new job, the transition and the job id, which is the
                // key bindJob later uses to load pending items.
                JSONObject logJson = new JsonBuilder()
                        .put("job", json)
                        .put("job_transition", JsonUtils.parse(transition.toString()))
                        .put("item_id", job.getId())
                        .build();
                // In offline mode the callback only reports the outcome. On failure the message
                // says the transition was saved locally, and the screen already shows the new
                // state.
                if (syncState.isOfflineTransitions()) {
                    jobSyncer.save(new SyncItem(logJson), new Callback<String>() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (success) {
                                Toaster.show(getActivity(), transition.getTitle() + " Successful!");
                            }else {
                                Toaster.show(getActivity(), transition.getTitle() + " Failed to Sync, It is saved locally!");
                            }

                        }
                    });
                    // This rebind runs right after save, not in the callback, so the local
                    // state shows even while the sync is still pending.
                    job = new Job(json);
                    bindJob();
                }else {

                    // Online, the job is replaced only from the server result on success; on
                    // failure the screen keeps the old state.
                    jobSyncer.save(new SyncItem(logJson), new Callback<String>() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (success) {
                                job = new Job(JsonUtils.parse(result));
                                bindJob();
                                Toaster.show(getActivity(), transition.getTitle() + " Successful!");
                            }else {
                                Toaster.show(getActivity(), transition.getTitle() + " Failed to Sync, It is saved locally!");
                            }

                        }
                    });
                }
            }
        });
        // Cancel does nothing beyond the dialog's default dismissal, so no log is saved.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * Applies theme styling only and reads no job data, so it is independent of bindJob; it sets
     * the fixed amount and address labels.
     */
    @Override
    public void refresh() {
        theme.styleCard(jobCard, Arrays.asList(new TextView[]{titleView,jobIdView,jobIdLabel}));
        theme.styleBadge(jobStateView);
        jobIdLabel.setAlpha(0.5f);

        theme.styleCard(workerMessageCard, Arrays.asList(new TextView[]{workerMessageView,workerMessageLabel}));
        theme.styleCard(addressCard, Arrays.asList(new TextView[]{addressView,addressLabel}));
        theme.styleCard(customerCard, Arrays.asList(new TextView[]{customerNameView}));
        theme.styleCard(scheduledTimeCard, Arrays.asList(new TextView[]{scheduledTimeView}));
        theme.styleCard(amountCard, Arrays.asList(new TextView[]{amountView}));

        phoneIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.phone_black_filled, theme.getIconColor()));
        emailIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.email_black_filled, theme.getIconColor()));
        scheduledTimeIcon.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.clock_selected, theme.getIconColor()));
        // The first and third buttons get primary styling and the second gets secondary styling,
        // so the middle action stands out as the alternative.
        theme.stylePrimaryButtons(Arrays.asList(new Button[]{firstActionButton, thirdActionButton}));
        theme.styleSecondaryButtons(Arrays.asList(new Button[]{secondActionButton}));
        amountLabel.setText(labels.getString("jobs.labels.amount"));
        addressLabel.setText(labels.getString("global.labels.address"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.worker_job;
    }

    @Override
    public void loadSettings() {
        container = getView().findViewById(R.id.container);
        jobCard = getView().findViewById(R.id.card);
        titleView = (TextView) getView().findViewById(R.id.title);
        jobStateView = (TextView) getView().findViewById(R.id.job_state);
        jobIdLabel = (TextView) getView().findViewById(R.id.job_id_label);
        jobIdView = (TextView) getView().findViewById(R.id.job_id);

        customerCard = getView().findViewById(R.id.customer_card);
        imageView = (ImageView) getView().findViewById(R.id.image);
        customerNameView = (TextView) getView().findViewById(R.id.name);
        phoneIcon = (ImageView) getView().findViewById(R.id.phone_icon);
        emailIcon = (ImageView) getView().findViewById(R.id.email_icon);

        scheduledTimeCard = getView().findViewById(R.id.scheduled_time_card);
        scheduledTimeView = (TextView) getView().findViewById(R.id.scheduled_time);
        scheduledTimeIcon = (ImageView) getView().findViewById(R.id.scheduled_time_icon);

        amountContainer = getView().findViewById(R.id.amount_container);
        amountCard = getView().findViewById(R.id.amount_card);
        amountView = (TextView) getView().findViewById(R.id.amount);
        amountLabel = (TextView) getView().findViewById(R.id.amount_label);

        addressView = (TextView) getView().findViewById(R.id.address);
        addressCard = getView().findViewById(R.id.address_card);
        addressLabel = (TextView) getView().findViewById(R.id.address_label);

        workerMessageContainer = getView().findViewById(R.id.worker_message_container);
        workerMessageView = (TextView) getView().findViewById(R.id.worker_message);
        workerMessageCard = getView().findViewById(R.id.worker_message_card);
        workerMessageLabel = (TextView) getView().findViewById(R.id.worker_message_label);

        additionalFieldsContainer = getView().findViewById(R.id.additional_fields_container);
        customerContainer = getView().findViewById(R.id.customer_container);

        fieldsContainer = (LinearLayout) getView().findViewById(R.id.fields_container);

        firstActionButton = (Button) getView().findViewById(R.id.act1);
        secondActionButton = (Button) getView().findViewById(R.id.act2);
        thirdActionButton = (Button) getView().findViewById(R.id.act3);


    }

    @Override
    public void onReady() {

    }

    @Override
    protected void retry(boolean isRetry) {
        // Hides the content and any earlier retry overlay and shows the spinner before the load,
        // so a repeat tap starts from the same state.
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();
        JobService jobService = new JobService(getActivity(), featureId, level);
        jobService.loadJob(itemId, new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job result) {
                // The job is bound only when the load succeeds and the fragment is still attached.
                // A success that arrives after detaching takes the error branch and shows the
                // toast and retry overlay.
                if (success && isAttached()) {
                    job = result;
                    bindJob();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    Toaster.show(getActivity(), labels.getString("session.message.error"));
                    loadingOverlay.setVisibility(View.GONE);
                    retryOverlay.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    protected void loadContent() {
        // A job from the arguments is bound at once; otherwise retry fetches it by id.
        if (job!=null) {
            bindJob();
        }else {
            retry(true);
        }
        // animateIn runs right away in both branches, not after the fetch finishes.
        animateIn();
    }


}
