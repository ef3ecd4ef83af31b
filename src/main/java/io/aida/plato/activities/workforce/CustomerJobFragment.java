/*
 * Shows one job to its customer and lets the customer act on it. The job is either parsed from the
 * "item" argument or fetched by id through JobService in retry. bindJob then fills the card, the
 * sections the config enables, up to three transition buttons and the additional-field rows, using
 * the job and the feature's JobConfig. The shared state is the job field: onEvent, retry and the
 * save callbacks in performAction each replace it and call bindJob again. A transition either
 * opens the field editor, or is confirmed in a dialog, saved through JobLogRepository and the
 * returned job rebound.
 */
package io.aida.plato.activities.workforce;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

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
import io.aida.plato.model.JobRating;
import io.aida.plato.model.JobTransition;
import io.aida.plato.model.JobTransitionList;
import io.aida.plato.model.SocialPostList;
import io.aida.plato.model.SyncItem;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobLogRepository;
import io.aida.plato.repository2.JobRatingRepository;
import io.aida.plato.repository2.JobService;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CustomerJobFragment extends LoadingFragment {

    @BindView(R.id.card)
    View card;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.job_id)
    TextView jobIdText;
    @BindView(R.id.job_id_label)
    TextView jobIdLabel;
    @BindView(R.id.category)
    TextView category;
    @BindView(R.id.map_container)
    View mapContainer;
    @BindView(R.id.card_separator_address)
    View separatorAddress;
    @BindView(R.id.address_card)
    View addressCard;
    @BindView(R.id.address_label)
    TextView addressLabel;
    @BindView(R.id.location_label)
    TextView locationLabel;
    @BindView(R.id.address)
    TextView address;
    @BindView(R.id.scheduled_time_container)
    View scheduledTimeContainer;
    @BindView(R.id.scheduled_time_card)
    View scheduledTimeCard;
    @BindView(R.id.scheduled_time)
    TextView scheduledTime;
    @BindView(R.id.scheduled_time_label)
    TextView scheduledTimeLabel;
    @BindView(R.id.scheduled_time_icon)
    ImageView scheduledTimeImage;
    @BindView(R.id.status_container)
    View statusContainer;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.status_message)
    TextView statusMessage;
    @BindView(R.id.worker_container)
    View workerContainer;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.designation)
    TextView designation;
    @BindView(R.id.company)
    TextView company;
    @BindView(R.id.additional_fields_container)
    View additionalFieldsContainer;
    @BindView(R.id.fields_container)
    LinearLayout fieldsContainer;
    @BindView(R.id.rate)
    Button rate;
    @BindView(R.id.act1)
    Button action1;
    @BindView(R.id.act2)
    Button action2;
    @BindView(R.id.act3)
    Button action3;
    @BindView(R.id.container)
    View container;
    @BindView(R.id.location_container)
    View locationContainer;

    /**
     * Feature key passed to every repository, service and intent here, and used to look up the
     * feature's settings in onCreate.
     */
    private String featureId;
    /**
     * Set only when no non-blank "item" JSON was passed; retry fetches the job by this id.
     */
    private String itemId;
    /**
     * Job currently shown. bindJob dereferences it without a check, so every caller here reaches
     * bindJob only after it is set.
     */
    private Job job;
    private StringResolver strings;
    /**
     * Source of the JobConfig that decides which detail sections, field rows and groups bindJob
     * shows for the job's state.
     */
    private JobConfigurationRepository jobStore;
    private SupportMapFragment mapFragment;
    /**
     * Wrapper over the feature config. Its offline-transitions flag makes bindJob overlay flagged
     * local log entries and picks the save branch in performAction.
     */
    private WorkforceSettings connectionState;

    @Override
    protected int getLayoutId() {
        return R.layout.customer_job;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced directly, so the fragment must be created with an arguments
        // bundle, as CustomerJobModalActivity does.
        Bundle arguments = getArguments();
        // A non-blank "item" wins, and itemId then stays null. loadContent relies on this split: a
        // parsed job is bound at once, and only a missing job triggers a fetch.
        String itemString = arguments.getString("item");
        if (StringUtils.isNotBlank(itemString)) {
            job = new Job(JsonUtils.parse(itemString));
        } else {
            itemId = arguments.getString("item_id");
        }
        featureId = arguments.getString("feature_id");
        strings = new StringResolver(getActivity(), level);
        // getFeature's result is used without a null check, so featureId must name a feature
        // present in the stored settings.
        Feature feature = new SettingsService(getActivity(), level).getSettings().getFeature(featureId);
        connectionState = new WorkforceSettings(feature.getConfig());
        jobStore = new JobConfigurationRepository(getActivity(), featureId, level, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here is paired with unregistration in onDestroyView, so onEvent reaches
        // bindJob only while a view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    /**
     * Only a "JOB" event whose id matches the shown job replaces it. An event arriving before
     * the fetch completes, while job is still null, is ignored.
     */
    public void onEvent(PostEvent event) {
        // Events of any other type pass through untouched.
        if (event.type.equals("JOB")) {
            Job eventJob = new Job(JsonUtils.parse(event.data));
            if (job != null && eventJob.getId().equals(job.getId())) {
                job = eventJob;
                bindJob();
            }
        }
    }

    @Override
    public void onDestroyView() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Re-renders the current job; before a job is loaded it does nothing, since bindJob needs one.
     */
    public void reload() {
        if (job != null) {
            bindJob();
        }
    }

    @Override
    public void loadSettings() {
        // Views are bound here, against the created view, because the view fields do not exist in
        // onCreate.
        ButterKnife.bind(this, getView());
    }

    @Override
    public void setupViews() {
    }

    /**
     * Opens the rating screen with the job serialized by toString. Only bindJob makes the rate
     * button visible, and only for a loaded job, so job is set whenever this runs.
     */
    @OnClick(R.id.rate)
    void rateJob() {
        Intent intent = new Intent(getActivity(), CustomerJobRatingModalActivity.class);
        IntentBuilder builder = new IntentBuilder(intent);
        builder.put("level", level);
        builder.put("feature_id", featureId);
        builder.put("job", job.toString());
        builder.build();
        getActivity().startActivity(intent);
    }

    /**
     * Renders the job in a fixed order. It hides the optional sections, applies any flagged local
     * transition, and shows each section the config enables for the state. It then rebuilds the
     * buttons and field rows and sets the status last. Every read of job.getState() comes after
     * the local overlay, so all sections reflect the same state.
     */
    private void bindJob() {
        // These four start hidden on every pass and are shown below only when enabled for the
        // state. A later state that drops a section therefore hides it again.
        locationContainer.setVisibility(View.GONE);
        category.setVisibility(View.GONE);
        description.setVisibility(View.GONE);
        scheduledTimeContainer.setVisibility(View.GONE);

        JobConfig config = jobStore.getJobConfig();
        FormFieldList fields = config.getDetailDefaultFields();

        // A locally saved transition replaces the job shown
        if (connectionState.isOfflineTransitions()) {
            JobLogRepository jobLogRepository = new JobLogRepository(getActivity(), featureId,
                    level, false);
            // The log is loaded once for the id held before any replacement. Each flagged item
            // overwrites job in turn, so with several flagged entries the last one loaded wins.
            for (SyncItem syncItem : jobLogRepository.load(job.getId())) {
                if (syncItem != null && syncItem.isFlagged()) {
                    job = syncItem.getJob();
                }
            }
        }
        // Groups are filtered only after the overlay, so they match the state actually displayed.
        SocialPostList groups =
                config.getAdditionalJobFieldGroups().filterByTag(job.getState());

        jobIdText.setText(job.getDisplayId());

        if (fields.hasCustomerLocation(job.getState())) {
            locationContainer.setVisibility(View.VISIBLE);

            if (job.hasLocation()) {
                addressCard.setVisibility(View.VISIBLE);
                locationLabel.setVisibility(View.VISIBLE);
                address.setText(job.getAddress());
                // The map needs both coordinates. With either missing, the map area is hidden and
                // only the address text shows.
                if (job.getLocation().getLat() != null && job.getLocation().getLng() != null) {
                    // setupMap runs one second later and only if the fragment is still attached,
                    // since it uses the child fragment manager and startActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAttached()) {
                                setupMap();
                            }
                        }
                    }, 1000);

                } else {
                    mapContainer.setVisibility(View.GONE);
                }
            } else {
                addressCard.setVisibility(View.GONE);
                locationLabel.setVisibility(View.GONE);
            }
        }


        // With the field enabled but the description blank, the view is hidden. With the field
        // disabled, it stays hidden from the reset above.
        if (fields.hasDescription(job.getState())) {
            if (StringUtils.isNotBlank(job.getDescription())) {
                description.setVisibility(View.VISIBLE);
                description.setText(job.getDescription());
            } else {
                description.setVisibility(View.GONE);
            }

        }


        if (fields.hasScheduledTime(job.getState())) {
            scheduledTimeContainer.setVisibility(View.VISIBLE);
            // The pattern gives the abbreviated weekday, abbreviated month, day of month and
            // 12-hour clock with AM/PM, in the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d, h:mm a");
            scheduledTime.setText(sdf.format(job.getTime()));
        }

        if (fields.hasJobType(job.getState())) {
            String jobCategory = job.getCategory().getName();
            if (StringUtils.isBlank(jobCategory)) {
                category.setVisibility(View.GONE);
            } else {
                category.setVisibility(View.VISIBLE);
                category.setText(jobCategory);
            }
        }

        // The worker block depends only on hasWorkerName. Within it, the designation and company
        // lines are each shown only when non-blank.
        if (job.hasWorkerName()) {
            workerContainer.setVisibility(View.VISIBLE);
            Attendee worker = job.getWorker();
            name.setText(worker.getFullName());

            // A blank photo URL falls back to the bundled default avatar. RGB_565 uses two bytes
            // per pixel instead of ARGB_8888's four and drops alpha.
            if (StringUtils.isNotBlank(worker.getPhotoUrl())) {
                Picasso.with(getActivity())
                        .load(worker.getPhotoUrl())
                        .config(Bitmap.Config.RGB_565)
                        .into(image);
            } else {
                Picasso.with(getActivity())
                        .load(R.drawable.profile_default)
                        .config(Bitmap.Config.RGB_565)
                        .into(image);
            }

            if (StringUtils.isNotBlank(worker.getDesignation())) {
                designation.setVisibility(View.VISIBLE);
                designation.setText(worker.getDesignation());
            } else {
                designation.setVisibility(View.GONE);
            }


            if (StringUtils.isNotBlank(worker.getCompany())) {
                company.setVisibility(View.VISIBLE);
                company.setText(worker.getCompany());
            } else {
                company.setVisibility(View.GONE);
            }
        } else {
            workerContainer.setVisibility(View.GONE);
        }

        // All four buttons are hidden first, so a state with fewer transitions keeps no button
        // from an earlier bind.
        rate.setVisibility(View.GONE);
        action1.setVisibility(View.GONE);
        action2.setVisibility(View.GONE);
        action3.setVisibility(View.GONE);
        Attendee attendee = dataManager.getCurrentUser();
        final JobTransitionList transitions = job.getCustomerTransitions(attendee);

        // Transition i goes to button i+1, and any transitions past the third get no button. For
        // example, two transitions show action1 and action2 while action3 stays hidden.
        for (int i = 0; i < transitions.size(); i++) {
            // Declared final so the anonymous listener captures this iteration's transition.
            final JobTransition transition = transitions.get(i);
            if (i == 0) {
                action1.setVisibility(View.VISIBLE);
                action1.setText(transition.getTitle());
                action1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(transition);
                    }
                });
            }

            if (i == 1) {
                action2.setVisibility(View.VISIBLE);
                action2.setText(transition.getTitle());
                action2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(transition);
                    }
                });
            }

            if (i == 2) {
                action3.setVisibility(View.VISIBLE);
                action3.setText(transition.getTitle());
                action3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performAction(transition);
                    }
                });
            }
        }

        // Rows are built only when the state has editable additional fields or at least one
        // matching field group. Otherwise the whole section is hidden.
        AdditionalJobFieldList additionalJobFieldList = config.getAdditionalJobFields().getEditableFieldsFor(job.getState());
        if (additionalJobFieldList.size() != 0 || groups.size() != 0) {
            // Clearing first keeps repeated binds from appending a second copy of every row.
            fieldsContainer.removeAllViews();
            additionalFieldsContainer.setVisibility(View.VISIBLE);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            for (int i = 0; i < additionalJobFieldList.size(); i++) {
                View view = inflater.inflate(R.layout.job_additional_field, null, false);
                // An absent value is handled in bindAdditionalField, which shows a placeholder for
                // blank values.
                String value = job.getAdditionalField(additionalJobFieldList.get(i).getId());
                fieldsContainer.addView(view);
                bindAdditionalField(additionalJobFieldList, i, view, value);
            }

            // Each group adds a header row showing only its name, in the theme's secondary colour,
            // followed by its own editable fields for the state.
            for (DataField dataField : groups) {
                View groupView = inflater.inflate(R.layout.user_field_group, null, false);
                TextView groupName = (TextView) groupView.findViewById(R.id.group_name);
                TextView groupCount = (TextView) groupView.findViewById(R.id.group_filled);
                TextView star = (TextView) groupView.findViewById(R.id.star);
                ImageView collapse = (ImageView) groupView.findViewById(R.id.exapand_collapse_icon);
                star.setVisibility(View.GONE);
                groupCount.setVisibility(View.GONE);
                collapse.setVisibility(View.GONE);
                groupName.setTextColor(theme.getSecondaryColor());
                groupName.setText(dataField.getName());
                fieldsContainer.addView(groupView);

                AdditionalJobFieldList groupAdditionalJobFieldList = dataField.getEditableFieldsFor(job.getState());

                for (int i = 0; i < groupAdditionalJobFieldList.size(); i++) {
                    View view = inflater.inflate(R.layout.job_additional_field, null, false);
                    String value = job.getAdditionalField(groupAdditionalJobFieldList.get(i).getId());
                    fieldsContainer.addView(view);
                    bindAdditionalField(groupAdditionalJobFieldList, i, view, value);
                }
            }
        } else {
            additionalFieldsContainer.setVisibility(View.GONE);
        }

        // The rate button appears only for a customer-complete job with no rating stored under its
        // id. Once a rating is stored, later binds keep it hidden.
        if (job.isCustomerComplete()) {
            JobRatingRepository repository = new JobRatingRepository(getActivity(), featureId, level);
            JobRating rating = repository.findById(job.getId());
            if (rating == null) {
                rate.setVisibility(View.VISIBLE);
            }
        }

        status.setText(job.getState().getTitle());
        statusMessage.setText(job.getState().getCustomerMessage());
    }

    /**
     * Fills one inflated row from the field at index i. The label comes from the field, the value
     * is formatted by the field, and a blank value shows "(no data)". The row's card and both
     * texts are styled by the theme.
     */
    private void bindAdditionalField(AdditionalJobFieldList additionalJobFieldList, int i, View view, String value) {
        final JobField additionalJobField = additionalJobFieldList.get(i);
        View card = view.findViewById(R.id.card);
        TextView valueText = (TextView) view.findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.text);
        TextView name = (TextView) view.findViewById(R.id.label);
        List<TextView> list = Arrays.asList(new TextView[]{name, valueText});
        theme.styleCard(card, list);
        name.setText(additionalJobField.getLabel());
        if (StringUtils.isBlank(value)) {
            valueText.setText("(no data)");
        } else {
            valueText.setText(additionalJobField.formatValue(value));
        }
    }

    /**
     * Chooses one of two paths for a transition. If it has any editable additional field,
     * customer-visible default field or editable field group, the editor activity receives the
     * job, the transition and is_customer. Otherwise a confirm dialog appears, and Continue saves
     * the transition here.
     */
    private void performAction(final JobTransition jobTransition) {
        // A fresh repository is read here rather than jobStore. The dialog listener reads the
        // config again from it when Continue is pressed.
        final JobConfigurationRepository configRepository = new JobConfigurationRepository(getActivity(), featureId, level, true);
        JobConfig config = configRepository.getJobConfig();
        boolean transitionIsEditable = config.getAdditionalJobFields().hasEditableFieldFor(jobTransition) ||
                config.getDefaultJobFields().hasVisibleToCustomer(jobTransition) ||
                config.hasEditableFieldGroups(jobTransition);
        if (transitionIsEditable) {
            Intent intent = new Intent(getActivity(), EditAdditionalJobFieldsActivity.class);
            IntentBuilder builder = new IntentBuilder(intent);
            builder.put("level", level);
            builder.put("feature_id", featureId);
            builder.put("job", job.toString());
            builder.put("is_customer", true);
            builder.put("job_transition", jobTransition.toString());
            builder.build();
            getActivity().startActivity(intent);
        } else {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
            String message = jobTransition.getCustomerNotice();
            // Without a customer notice the message falls back to "Confirm " plus the title; for
            // example, a transition titled Start reads "Confirm Start".
            if (StringUtils.isBlank(message)) {
                message = "Confirm " + jobTransition.getTitle();
            }
            builder.setMessage(message).setTitle("Confirm");
            builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JobConfig config = configRepository.getJobConfig();

                    // The payload job is the current job's JSON with additional_fields put again
                    // and job_state replaced by the target state's JSON. The saved job therefore
                    // already carries the state the transition leads to.
                    JSONObject root = JsonUtils.parse(job.toString());
                    JsonUtils.put(root, "additional_fields", job.getAdditionalFields());
                    // findById's result is used without a check, so the transition's target state
                    // id must exist in the config's job states.
                    JsonUtils.put(root, "job_state", JsonUtils.parse(config.getJobStates().findById(jobTransition.getToStateId()).toString()));

                    // The sync item bundles the updated job, the transition and the job id under
                    // item_id.
                    JSONObject jsonData = new JsonBuilder().put("job", root)
                            .put("job_transition", JsonUtils.parse(jobTransition.toString()))
                            .put("item_id", job.getId())
                            .build();

                    JobLogRepository jobLogRepository = new JobLogRepository(getActivity(), featureId, level, false);
                    SyncItem syncItem = new SyncItem(jsonData);
                    if (connectionState.isOfflineTransitions()) {
                        // On success the response JSON becomes the shown job and bindJob renders
                        // it. On failure only a toast appears, and the displayed job is left as it
                        // was.
                        jobLogRepository.save(syncItem, new Callback<String>() {
                            @Override
                            public void onResult(boolean success, String response) {
                                if (success) {
                                    job = new Job(JsonUtils.parse(response));
                                    bindJob();
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Successful!");
                                } else {
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Failed to Sync, It is saved locally!");
                                }
                            }
                        });
                    } else {
                        jobLogRepository.save(syncItem, new Callback<String>() {
                            @Override
                            public void onResult(boolean success, String response) {
                                if (success) {
                                    job = new Job(JsonUtils.parse(response));
                                    bindJob();
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Successful!");
                                } else {
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Failed to Sync, It is saved locally!");
                                }
                            }
                        });
                    }
                }
            });
            // Cancel only closes the dialog; nothing is saved.
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }


    /**
     * Places a map fragment in map_container, reusing one already there, and makes a tap on the
     * container open directions. Once the map is ready, it centres it on the job's coordinates at
     * zoom 16 and adds a marker.
     */
    private void setupMap() {
        // Coordinates are read when this runs, not when bindJob scheduled it, so a job replaced
        // during the one-second delay shows its own location.
        final Double latitude = job.getLocation().getLat();
        final Double longitude = job.getLocation().getLng();
        FragmentManager fm = getChildFragmentManager();
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        // Reusing the existing fragment keeps repeated binds from stacking map fragments in the
        // container.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction()
                    .replace(R.id.map_container, mapFragment)
                    .commit();
        }

        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination is sent as "lat,lng"; for example, 1.5 and 2.25 give
                // daddr=1.5,2.25. Whichever app on the device handles the URL opens it.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr="
                                + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });

        // The map arrives asynchronously. Centring is applied before the zoom, and the map's own
        // toolbar is switched off.
        mapFragment.getMapAsync(new com.google.android.gms.maps.OnMapReadyCallback() {
            @Override
            public void onMapReady(final com.google.android.gms.maps.GoogleMap googleMap) {
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
                googleMap.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.zoomTo(16.0F));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new LatLng(latitude, longitude)));
            }
        });
    }


    /**
     * Applies theme colours and styles to the fixed views, and sets the address label text from
     * the string resolver. It reads no job data, so it does not depend on a job being loaded.
     */
    @Override
    public void refresh() {
        List<TextView> dark = Arrays.asList(description, jobIdText, jobIdLabel, scheduledTimeLabel);
        theme.styleCard(card, dark);

        List<TextView> jobStatus = Arrays.asList(statusMessage);
        theme.styleCard(statusContainer, jobStatus);

        List<TextView> custom1 = Arrays.asList(locationLabel);
        theme.styleOnBackground(getView(), custom1);
        category.setTextColor(theme.getPrimaryColor());

        List<TextView> mediumSize = Arrays.asList(address, addressLabel);
        theme.styleCard(addressCard, mediumSize);

        List<TextView> small = Arrays.asList(name, designation, company);
        theme.styleCard(workerContainer, small);

        List<TextView> additionalSection = Arrays.asList(scheduledTime, addressLabel);
        theme.styleCard(scheduledTimeCard, additionalSection);

        // rate, action1 and action3 get the danger style, while action2 gets the info style.
        List<Button> dangerButtons = Arrays.asList(rate, action1, action3);
        theme.styleDangerButtons(dangerButtons);

        List<Button> infoButtons = Arrays.asList(action2);
        theme.styleInfoButtons(infoButtons);

        status.setTextColor(theme.getPrimaryColor());

        scheduledTimeImage.setImageBitmap(ImageUtils.getTintedBitmap(getActivity(), R.drawable.clock_selected, theme.getPrimaryColor()));
        separatorAddress.setBackgroundColor(theme.getSeparatorColor());
        addressLabel.setText(strings.getString("global.labels.address"));
    }

    /**
     * Fetches the job by itemId while the content is hidden behind the loading overlay. Success
     * while attached stores and binds the job and reveals the content. A failure, or a success
     * after detaching, shows an error toast and the retry overlay instead. forceSync is not read
     * here.
     */
    @Override
    protected void retry(boolean forceSync) {
        container.setVisibility(View.GONE);
        retryOverlay.setVisibility(View.GONE);
        loadingOverlay.setVisibility(View.VISIBLE);
        progressWheel2.spin();
        JobService jobService = new JobService(getActivity(), featureId, level);
        jobService.loadJob(itemId, new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job item) {
                if (success && isAttached()) {
                    job = item;
                    bindJob();
                    loadingOverlay.setVisibility(View.GONE);
                    container.setVisibility(View.VISIBLE);
                } else {
                    Toaster.show(getActivity(), strings.getString("session.message.error"));
                    loadingOverlay.setVisibility(View.GONE);
                    retryOverlay.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Binds at once when a job came in the arguments or was kept from an earlier load, and
     * otherwise fetches it. animateIn runs in both cases, before any fetch has finished.
     */
    @Override
    protected void loadContent() {
        if (this.job != null) {
            bindJob();
        } else {
            retry(true);
        }
        animateIn();
    }
}
