/*
 * Builds and submits a form for requesting a new job. onCreate reads the feature id and creates
 * the configuration repository. onReady syncs a JobConfig, and then populateForm shows only the
 * built-in fields listed for the initial job transition, inflates one view per editable additional
 * field, fills the job-type spinner and prefills the customer details after login. selectLocation
 * asks for the location permission and opens the place picker; onActivityResult stores the chosen
 * place and shows it on the map. requestJob disables the button and hands off to submitRequest,
 * which checks the initial transition's requirements, reads each additional field view by index,
 * sends everything through JobService, and enables the button again on any failure.
 */
package io.aida.plato.activities.workforce;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.model.AdditionalJobFieldList;
import io.aida.plato.model.BuiltInJobField;
import io.aida.plato.model.Category4;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobCategory;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobField;
import io.aida.plato.model.JobTransition;
import io.aida.plato.model.Location2;
import io.aida.plato.model.Attendee;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobService;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.RequestCodes;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class NewJobFragment extends StarterFragment {

    /**
     * Looks up display strings by key; onCreate builds it from the activity and the inherited
     * level.
     */
    StringResolver stringResolver;

    @BindView(R.id.top_card)
    View topCard;

    @BindView(R.id.customer_details_card)
    View customerDetailsCard;

    @BindView(R.id.name_edit)
    EditText name;

    @BindView(R.id.name_card)
    View nameContainer;

    @BindView(R.id.email_edit)
    EditText email;

    @BindView(R.id.email_card)
    View emailContainer;

    @BindView(R.id.phone_edit)
    EditText phone;

    @BindView(R.id.phone_card)
    View phoneContainer;

    @BindView(R.id.location_card)
    View locationCard;

    @BindView(R.id.map_container)
    View mapContainer;

    @BindView(R.id.select_location_container)
    View locationContainer;

    @BindView(R.id.job_type)
    SingleSpinner jobType;

    @BindView(R.id.job_type_container)
    View jobTypeContainer;

    @BindView(R.id.description_edit)
    EditText description;

    @BindView(R.id.description_container)
    View descriptionContainer;

    @BindView(R.id.selected_location_address)
    EditText selectLocationAddress;

    @BindView(R.id.request)
    Button request;

    @BindView(R.id.scheduled_date)
    TextView scheduledDate;

    @BindView(R.id.scheduled_date_container)
    View scheduledDateContainer;

    @BindView(R.id.name_label)
    TextView nameLabel;

    @BindView(R.id.email_label)
    TextView emailLabel;

    @BindView(R.id.phone_label)
    TextView phoneLabel;

    @BindView(R.id.select_location_label)
    TextView selectLocationLabel;

    @BindView(R.id.job_type_label)
    TextView jobTypeLabel;

    @BindView(R.id.description_label)
    TextView descriptionLabel;

    @BindView(R.id.scheduled_date_label)
    TextView scheduledDateLabel;

    @BindView(R.id.name_star)
    TextView nameStar;

    @BindView(R.id.email_star)
    TextView emailStar;

    @BindView(R.id.phone_star)
    TextView phoneStar;

    @BindView(R.id.additional_fields_card)
    LinearLayout additionalFieldsCard;

    @BindView(R.id.location_progress_wheel)
    ProgressBar loadingIndicator;

    /**
     * Starts at the moment the fragment is constructed, so the scheduled-time requirement check in
     * submitRequest fails only if this field is null; pickDate replaces it with the chosen date.
     */
    private Date scheduledTime = new Date();

    private JobConfigurationRepository configLoader;

    /**
     * Holds the placeholder built in the constructor until a successful sync in onReady replaces
     * it. getAdditionalFields, the job-type lookup and the validation in submitRequest all read
     * this field.
     */
    private JobConfig jobConfig;

    /**
     * Set only in onActivityResult after the picker returns RESULT_OK; submitRequest reads its
     * coordinates when the location is required.
     */
    private Place selectedPlace = null;

    /**
     * Child map fragment inside map_container, which setupViews finds or creates; showPlaceOnMap
     * draws the chosen place on it.
     */
    private SupportMapFragment mapFragment;

    /**
     * Taken from the "feature_id" argument and passed to both the configuration repository and
     * JobService.
     */
    private String featureId43;

    /**
     * One inflated view per additional field, in the same order as getAdditionalFields().
     * submitRequest pairs view i with field i, so the list and the field list must agree in size
     * and order. populateForm fills it only while it is empty.
     */
    private ArrayList<View> additionalFieldViews = new ArrayList<>();

    public NewJobFragment() {
        // Gives the form a config built from an empty JSON object, so code that reads jobConfig
        // has an object before the sync finishes.
        jobConfig = new JobConfig(new JSONObject());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle before onCreate runs.
        featureId43 = getArguments().getString("feature_id");
        stringResolver = new StringResolver(getActivity(), level);
        configLoader = new JobConfigurationRepository(getActivity(), featureId43, level, false);
    }

    @Override
    public void onReady() {
        // Syncs only while content is not yet loaded, so repeated calls do not trigger a second
        // load.
        if(!isLoaded()) {
            configLoader.sync(new Callback<JobConfig>() {
                @Override
                public void onResult(boolean success, JobConfig result) {
                    // A result is applied only on success and only while the fragment is still
                    // attached, so a result that arrives after detach never touches the views.
                    if(success && isAttached()) {
                        jobConfig = result;
                        populateForm();
                        animateIn();
                    } else if(!success) {
                        // Only a failed load shows the message; a late success shows nothing.
                        Toaster.show(getActivity(), "Unable to load configuration");
                    }
                }
            });
        }
    }

    @Override
    public void setupViews() {
        // Binding must come first, because every @BindView field stays null until this call and
        // the other lifecycle methods use them.
        ButterKnife.bind(this, getView());

        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment that is already in the child manager, for example after
        // recreation, so a second map is not stacked into the container.
        mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
        }
    }

    @Override
    public void loadSettings() {

    }

    @OnClick
    void selectLocation() {
        // Ignores the tap while another Dexter request is still pending, which avoids starting
        // overlapping permission requests.
        if(!Dexter.isRequestOngoing()) {
            com.karumi.dexter.listener.single.PermissionListener permissionlistener = new com.karumi.dexter.listener.single.PermissionListener() {

                @Override
                public void onPermissionGranted(PermissionGrantedResponse response) {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        // The progress wheel is shown before the picker opens and hidden again in
                        // onActivityResult when the PLACE_PICKER result arrives.
                        loadingIndicator.setVisibility(View.VISIBLE);
                        Intent intent = builder.build(getActivity());
                        startActivityForResult(intent, RequestCodes.PLACE_PICKER);
                    } catch (GooglePlayServicesRepairableException e) {
                        Toaster.show(getActivity(), "Repair google play services");
                    } catch (GooglePlayServicesNotAvailableException e) {
                        Toaster.show(getActivity(), "Google play services not present");
                    }

                }

                @Override
                public void onPermissionDenied(PermissionDeniedResponse response) {
                    // Only a permanent denial shows the snackbar, because the system dialog will
                    // no longer appear; an ordinary denial does nothing and the user can tap
                    // again.
                    if(response.isPermanentlyDenied()) {
                        Snackbar.make(getView(), stringResolver.getString("global.message.camera_permission"), Snackbar.LENGTH_LONG)
                                .setAction("Settings", mOnDismissListener).show();
                    }
                }

                // Opens this app's system settings page, built from its package name, where the
                // user can grant the permission by hand.
                View.OnClickListener mOnDismissListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
                        startActivity(intent);
                    }
                };

                @Override
                public void onPermissionRationaleShouldBeShown(PermissionRequest permission,
                                                               PermissionToken token) {
                    // Continues straight to the system prompt without showing any rationale.
                    token.continuePermissionRequest();
                }

            };

            Dexter.checkPermission(permissionlistener, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @OnClick
    void requestJob() {
        // The button is disabled and dimmed to block double submission. Every validation failure
        // and a failed createJob call enableRequestButton; a successful submit finishes the
        // activity instead.
        request.setEnabled(false);
        request.setAlpha(0.7f);
        submitRequest();
    }

    @OnClick
    void pickDate() {
        // The picker always opens at the current time, not at the scheduledTime chosen before.
        new SlideDateTimePicker.Builder(getChildFragmentManager())
                .setListener( new DateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // The chosen date replaces scheduledTime and is shown formatted, so the
                        // label always matches what submitRequest sends.
                        scheduledTime = date;
                        scheduledDate.setText(DateUtils.formatDateTime(scheduledTime));
                    }
                })
                .setInitialDate( new Date() )
                .build()
                .show();
    }

    private void submitRequest() {
        JobService jobService = new JobService(getActivity(), featureId43, level);

        final String nameValue = name.getText().toString();
        final String emailValue = email.getText().toString();
        final String phoneValue = phone.getText().toString();
        final String descriptionValue = description.getText().toString();
        // getSelected gives an index or null. With null, jobTypeValue stays "", which fails the
        // job-type requirement below when that requirement is set.
        Integer jobTypeIndex = jobType.getSelected();
        String jobTypeValue = "";
        if(jobTypeIndex!=null) {
            // Maps the spinner index to a category id. This relies on populateForm having filled
            // the adapter in getJobCategories() order.
            jobTypeValue = jobConfig.getJobCategories().get(jobTypeIndex).getId();
        }

        // The initial transition decides which built-in fields are required. When it is null, all
        // of the checks below are skipped.
        JobTransition jobTransition = jobConfig.getJobStates().getInitialTransition();

        if(jobTransition !=null ) {
            // The checks run in a fixed order: name, phone, email, location, description, job
            // type, scheduled time. The first one that fails focuses its field where it can, shows
            // a toast, enables the button again and stops the submit.
            if(jobConfig.getRequirements().hasCustomerName(jobTransition)) {
                if(StringUtils.isBlank(nameValue)) {
                    name.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.name_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasCustomerPhone(jobTransition)) {
                if(StringUtils.isBlank(phoneValue)) {
                    phone.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.phone_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasCustomerEmail(jobTransition)) {
                if(StringUtils.isBlank(emailValue)) {
                    email.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.email_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasCustomerLocation(jobTransition)) {
                // The location passes only when a place was picked and the address text is not
                // blank, so clearing the address text fails the check even after a place was
                // picked.
                if(selectedPlace==null || StringUtils.isBlank(selectLocationAddress.getText().toString())) {
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.location_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasDescription(jobTransition)) {
                if(StringUtils.isBlank(descriptionValue)) {
                    description.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.description_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasJobType(jobTransition)) {
                if(StringUtils.isBlank(jobTypeValue)) {
                    jobType.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.job_type_empty"));
                    enableRequestButton();
                    return;
                }
            }

            if(jobConfig.getRequirements().hasScheduledTime(jobTransition)) {
                if(scheduledTime==null) {
                    scheduledDate.requestFocus();
                    Toaster.show(getActivity(), stringResolver.getString("jobs.message.scheduled_time_empty"));
                    enableRequestButton();
                    return;
                }
            }
        }

        // The field list is read again from jobConfig, and index i also selects the view in
        // additionalFieldViews, so both lists must still match what populateForm built.
        AdditionalJobFieldList additionalJobFieldList = getAdditionalFields();
        JsonBuilder additionalFieldDataBuilder = new JsonBuilder();
        if(!additionalJobFieldList.isEmpty()) {
            for (int i = 0; i < additionalJobFieldList.size(); i++) {

                View view = additionalFieldViews.get(i);

                // Every field layout gives its input the id label_edit. The casts below depend on
                // createFieldView having chosen the layout with the same type checks in the same
                // order.
                View child = view.findViewById(R.id.label_edit);

                final JobField jobField = additionalJobFieldList.get(i);

                String value = "";

                if(jobField.isMultiSelect()) {

                    MultiSpinner spinner = (MultiSpinner) child;
                    boolean[] selected = spinner.getSelected();
                    value = "";
                    // Joins the ids of the selected options with commas in option order; for
                    // example, options x, y, z with selections true, false, true give "x,z", and
                    // no selection gives "".
                    for(int k=0; k < jobField.getOptions().size(); k++) {
                        if(selected[k]) {
                            if(StringUtils.isBlank(value)) {
                                value = jobField.getOptions().get(k).getId();
                            } else {
                                value += "," + jobField.getOptions().get(k).getId();
                            }
                        }
                    }
                } else if(jobField.isSingleSelect()) {

                    SingleSpinner spinner = (SingleSpinner) child;
                    Integer selected = spinner.getSelected();
                    if(selected!=null) {
                        // Sends the id of the chosen option rather than its display name; no
                        // selection leaves the value blank.
                        value = jobField.getOptions().get(selected).getId();
                    }
                } else if(jobField.isRange()) {

                    DiscreteSlider slider = (DiscreteSlider) child;
                    int pos = slider.getPosition();
                    // The slider position counts from the field minimum; for example, min 5 and
                    // position 3 give "8".
                    value = String.valueOf(pos + jobField.getMin());

                } else if(jobField.isDate()) {
                        TextView textView = (TextView) child;
                        String text = String.valueOf(textView.getText());
                        // "Select Date" is the placeholder that createAdapter sets, so it is
                        // treated as no value.
                        if(!text.equals("Select Date")) {
                            value = text;
                        }
                } else { //just a free text field
                    EditText editText = (EditText) child;
                    value = editText.getText().toString();
                }

                // An empty value fails only when the field is both required and shown to the customer. A
                // required field hidden from the customer is sent blank.
                if(jobField.isRequired()) {
                    if (jobField.isVisibleToCustomer()) {
                        if (StringUtils.isBlank(value)) {
                            Toaster.show(getActivity(), jobField.getLabel() + " " + stringResolver.getString("profile.message.empty"));
                            child.requestFocus();
                            enableRequestButton();
                            return;
                        }
                    }
                }
                // Every field is written under its id, so optional or hidden fields are sent as
                // empty strings instead of being left out.
                additionalFieldDataBuilder.put(jobField.getId(), value);
            }
        }

        Location2 location = null;
        // A location is built only when the transition requires one; otherwise null is passed to
        // createJob.
        if(jobConfig.getRequirements().hasCustomerLocation(jobTransition)) {
            location = new Location2(new JsonBuilder()
                    .put("lat", selectedPlace.getLatLng().latitude)
                    .put("lng", selectedPlace.getLatLng().longitude)
                    .put("address", selectLocationAddress.getText().toString())
                    .build());
        }

        jobService.createJob(nameValue, phoneValue, emailValue, descriptionValue, scheduledTime, jobTypeValue, location, additionalFieldDataBuilder.build(), new Callback<Job>() {
            @Override
            public void onResult(boolean success, Job result) {
                // On success the keyboard is hidden and the host activity finishes, which closes
                // the form; on failure the button is enabled again so the user can retry.
                if(success) {
                    Toaster.show(getActivity(), "New Request Sent");
                    ImageUtils.hideKeyboard(getActivity());
                    getActivity().finish();
                } else {
                    enableRequestButton();
                    Toaster.show(getActivity(), "Creating Request Failed, Please Try Again");
                }
            }
        });
    }

    private void enableRequestButton() {
        request.setEnabled(true);
        request.setAlpha(1.0f);
    }

    @Override
    public void refresh() {
        // Applies the current theme to the cards, the button, the inputs and the labels.
        theme.styleCard( topCard );
        theme.styleCard(customerDetailsCard);
        theme.styleCard(locationCard);

        theme.styleButtons(Arrays.asList(request));

        theme.styleInputs(Arrays.asList(name, email, phone, jobType, scheduledDate, description, selectLocationAddress));

        theme.styleLabels(Arrays.asList(jobTypeLabel, descriptionLabel, scheduledDateLabel, nameLabel, emailLabel, phoneLabel));
        // The location label is coloured with the accent colour, because it acts as a tap target
        // rather than a plain label.
        selectLocationLabel.setTextColor( theme.getAccentColor() );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_job;
    }

    @Override
    protected void loadContent() {
        // Content loading reuses onReady, which checks isLoaded before it syncs.
        onReady();
    }

    private void populateForm() {
        // The built-in fields come from the repository's config, while the additional fields and
        // job categories below are read from the jobConfig field that onReady has just set.
        JobConfig loadedConfig = configLoader.getJobConfig();
        JobTransition initialJobTransition = loadedConfig.getJobStates().getInitialTransition();
        FormFieldList formFieldList = loadedConfig.getDetailDefaultFieldsFor(initialJobTransition);

        // Every built-in container is hidden first, so only the fields listed for the initial
        // transition appear; a field that is not in formFieldList stays hidden.
        emailContainer.setVisibility(View.GONE);
        phoneContainer.setVisibility(View.GONE);
        nameContainer.setVisibility(View.GONE);
        jobTypeContainer.setVisibility(View.GONE);
        descriptionContainer.setVisibility(View.GONE);
        locationContainer.setVisibility(View.GONE);
        scheduledDateContainer.setVisibility(View.GONE);
        for(BuiltInJobField builtInJobField : formFieldList) {
            if(builtInJobField.isCustomerEmail()) {
                emailContainer.setVisibility(View.VISIBLE);
                emailLabel.setText(stringResolver.getString("job.labels.customer_email"));
                // Required stars are shown only for email, phone and name; the other built-in
                // fields never show one here.
                if(builtInJobField.isRequired()) {
                    emailStar.setVisibility(View.VISIBLE);
                }
            }

            if(builtInJobField.isCustomerPhone()) {
                phoneContainer.setVisibility(View.VISIBLE);
                phoneLabel.setText(stringResolver.getString("job.labels.customer_phone"));
                if(builtInJobField.isRequired()) {
                    phoneStar.setVisibility(View.VISIBLE);
                }
            }

            if(builtInJobField.isCustomerName()) {
                nameContainer.setVisibility(View.VISIBLE);
                nameLabel.setText(stringResolver.getString("job.labels.customer_name"));
                if(builtInJobField.isRequired()) {
                    nameStar.setVisibility(View.VISIBLE);
                }
            }

            if(builtInJobField.isLocation()) {
                locationContainer.setVisibility(View.VISIBLE);
                selectLocationLabel.setText(stringResolver.getString("job.labels.select_location"));
            }

            if(builtInJobField.isJobType()) {
                jobTypeContainer.setVisibility(View.VISIBLE);
                jobTypeLabel.setText(stringResolver.getString("job.labels.job_type"));
            }

            if(builtInJobField.isDescription()) {
                descriptionContainer.setVisibility(View.VISIBLE);
                descriptionLabel.setText(stringResolver.getString("job.labels.description"));
            }

            if(builtInJobField.isScheduledTime()) {
                scheduledDateContainer.setVisibility(View.VISIBLE);
                scheduledDateLabel.setText(stringResolver.getString("job.labels.scheduled_time"));
                // Shows the current scheduledTime, which is the construction time until the user
                // picks a date.
                scheduledDate.setText(DateUtils.formatDateTime(scheduledTime));
            }

        }

        final AdditionalJobFieldList additionalFieldList = getAdditionalFields();
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // The size check keeps repeated calls from adding a second set of views to the card. Each
        // view is set up with an empty preset value.
        if(!additionalFieldList.isEmpty() && additionalFieldViews.size() == 0) {

            for(int i = 0 ; i < additionalFieldList.size(); i++) {
                View view = createFieldView(inflater, additionalFieldList.get(i));
                createAdapter(additionalFieldList, i, view, "");
                additionalFieldViews.add(view);

                additionalFieldsCard.addView(view);
            }
        }

        // Categories are added in list order, so an adapter position equals the index that
        // submitRequest uses with getJobCategories().
        ArrayAdapter<String> jobTypesAdapter =
                new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

        for(JobCategory jobCategory : jobConfig.getJobCategories()) {
            jobTypesAdapter.add(jobCategory.getName());
        }

        jobType.setAdapter(jobTypesAdapter, new SingleSpinner.SingleSelectionListener() {
            @Override
            public void onItemSelected(int position) {

            }
        });


        LoginGate.requireLogin(getActivity(), new ActionCallback() {
            @Override
            public void run() {

                // Once the login gate runs this callback, the first job type is selected and the
                // current user's name, email and phone overwrite whatever is in those fields.
                Attendee currentUser = dataManager.getCurrentUser();

                jobType.setSelected(0);
                name.setText(currentUser.getFullName());
                email.setText(currentUser.getEmail());
                phone.setText(currentUser.getPhone());
            }
        });
    }

    private void showPlaceOnMap(Place place) {
        final double latitude = place.getLatLng().latitude;
        final double longitude = place.getLatLng().longitude;
        // Makes the map visible and makes a tap on it open a maps URL with the place's coordinates
        // as the destination.
        mapContainer.setVisibility(View.VISIBLE);
        mapContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?daddr=" + String.valueOf(latitude) + "," + String.valueOf(longitude)));
                startActivity(intent);
            }
        });
        // The map loads asynchronously; when it is ready, the camera is centred on the place,
        // zoomed to level 16 and a marker is added there.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(
                        new LatLng(latitude, longitude)
                ));
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(16));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.addMarker(new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new LatLng(latitude, longitude)));
            }
        });
    }

    private AdditionalJobFieldList getAdditionalFields() {
        JobTransition initialJobTransition = jobConfig.getJobStates().getInitialTransition();
        // Returns the additional fields that are editable at the initial transition. populateForm
        // and submitRequest both call this, so they see the same list as long as jobConfig does
        // not change between the two calls.
        AdditionalJobFieldList additionalJobFieldList = jobConfig.getAdditionalFieldsEditable(initialJobTransition);
        return additionalJobFieldList;
    }

    private View createFieldView(LayoutInflater inflater, JobField jobField) {
        View view;
        // Picks a layout from the field kind, checking multi-select, single-select, range and date
        // in turn with free text as the fallback. This is the same order as in createAdapter and
        // submitRequest. Views are inflated without a parent; populateForm attaches them later.
        if(jobField.isMultiSelect()) {
            view = inflater.inflate(R.layout.user_multi_select_field, null, false);
        } else if(jobField.isSingleSelect()) {
            view = inflater.inflate(R.layout.user_single_select_field, null, false);
        } else if(jobField.isRange()) {
            view = inflater.inflate(R.layout.user_range_field, null, false);
        } else if(jobField.isDate()) {
            view = inflater.inflate(R.layout.user_date_field, null, false);
        } else {
            view = inflater.inflate(R.layout.user_free_text_field, null, false);
        }
        return view;
    }

    /**
     * Labels and themes one field view and sets up its input from value, the stored answer in the
     * field's format; populateForm always passes an empty string.
     */
    private void createAdapter(final AdditionalJobFieldList fieldList, int position, View view, String value) {
        JobField jobField = fieldList.get(position);
        final TextView label = (TextView) view.findViewById(R.id.label);
        theme.styleField(view, Arrays.asList(label));
        label.setText(jobField.getLabel());

        // Optional fields hide the required star that the layout shows by default.
        if(!jobField.isRequired()) {
            View star = view.findViewById(R.id.star);
            star.setVisibility(View.GONE);
        }

        final JobField field = jobField;

        if(field.isMultiSelect()) {
            MultiSpinner spinner = (MultiSpinner) view.findViewById(R.id.label_edit);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            for (Category4 category : field.getOptions()) {
                adapter.add(category.getName());
            }

            boolean[] selected = new boolean[field.getOptions().size()];


            // Splits the preset on literal commas and marks each option whose id is in the result;
            // for example, "x,z" marks options x and z and clears y.
            List<String> selectedItemsList = Arrays.asList(value.split(Pattern.quote(",")));

            if(value.split(Pattern.quote(",")).length > 0) {
                for(int k=0; k < field.getOptions().size(); k++) {
                    if(selectedItemsList.contains(field.getOptions().get(k).getId())) {
                        selected[k] = true;
                    }
                    else {
                        selected[k] = false;
                    }
                }
            }

            // The adapter and the selection are set on the spinner, and then it is themed; the
            // listener given here takes no action.
            spinner.setAdapter(adapter, false, new MultiSpinner.MultiSelectionListener() {
                @Override
                public void onItemsSelected(boolean[] selected) {
                    if(field.isSingleSelect()) {

                    }
                }
            });

            spinner.setSelected(selected);

            theme.styleInputs(Arrays.asList(spinner));

        } else if(field.isSingleSelect()) {
            SingleSpinner spinner = (SingleSpinner) view.findViewById(R.id.label_edit);

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
            for (Category4 category : field.getOptions()) {
                adapter.add(category.getName());
            }

            spinner.setAdapter(adapter, new SingleSpinner.SingleSelectionListener() {
                @Override
                public void onItemSelected(int position) {
                }
            });

            // Preselects the first option whose id equals the preset; a blank preset leaves the
            // spinner unselected.
            if(StringUtils.isNotBlank(value)) {
                for(int n = 0; n < field.getOptions().size(); n++) {
                    if(value.equals(field.getOptions().get(n).getId())) {
                        spinner.setSelected(n);
                        break;
                    }
                }
            }

            theme.styleInputs(Arrays.asList(spinner));

        } else if(field.isRange()) {
            final DiscreteSlider slider = (DiscreteSlider) view.findViewById(R.id.label_edit);

            slider.setBackdropFillColor(ImageUtils.withAlpha(theme.getBackdropColor(), 1.0f));
            slider.setBackdropStrokeColor(ImageUtils.withAlpha(theme.getBackdropColor(), 1.0f));

            slider.setThumb(new BitmapDrawable(getResources(), ImageUtils.tint(
                    getActivity(),
                    ImageUtils.loadBitmap(getResources(), R.drawable.default_thumb),
                    theme.getAccentColor())));

            if(StringUtils.isNotBlank(value)) {
                // A preset is parsed as a whole number and used directly as the slider position;
                // Integer.parseInt throws on text that is not numeric.
                slider.setPosition(Integer.parseInt(value));
            }

            // For example, min 0 and max 10 give 11 tick marks.
            slider.setTickMarkCount(field.getMax() - field.getMin() + 1);

            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int value) {
                    // Writes the new position back to the slider, so getPosition in submitRequest
                    // returns the last value moved to.
                    slider.setPosition(value);
                }
            });

        } else if(field.isDate()) {
            final TextView dateView = (TextView) view.findViewById(R.id.label_edit);

            theme.styleInputs(Arrays.asList(dateView));

            // A preset date is shown as it stands and gets no click listener; only an empty date
            // field opens the picker.
            if(StringUtils.isNotBlank(value)) {
                dateView.setText(value);
            } else {
                dateView.setText("Select Date");
                dateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date date = new Date();
                        DatePickerDialog dialog = new DatePickerDialog(
                                getContext(),
                                new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                          int dayOfMonth) {
                                        // Writes day/month/year with zero-padded day and month,
                                        // adding 1 because monthOfYear is zero-based; for example,
                                        // day 5 and monthOfYear 2 give text that starts with
                                        // 05/03/.
                                        dateView.setText(String.format("%02d/%02d/%d", dayOfMonth, monthOfYear + 1, year));
                                    }
                                },
                                (date.getYear() + 1900),
                                date.getMonth(),
                                date.getDate());

                        dialog.show();
                    }
                });
            }
        } else {
            EditText editText = (EditText) view.findViewById(R.id.label_edit);
            theme.styleInputs(Arrays.asList(editText));
            editText.setText(value);

            // Only a free-text field at position 0 takes focus, so the first additional field can
            // receive input at once.
            if(position == 0) {
                editText.requestFocus();
            }
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // Results that arrive after detach are ignored, and only the place picker request is
        // handled here. The progress wheel is hidden for any result, including a cancelled pick,
        // which shows an error toast.
        if(isAttached()) {
            if (request == RequestCodes.PLACE_PICKER) {
                loadingIndicator.setVisibility(View.GONE);
                if (result == Activity.RESULT_OK) {
                    Place place = PlacePicker.getPlace(getActivity(), data);
                    // The address is shown in the editable field, the map displays the place, and
                    // selectedPlace is stored for submitRequest to read later.
                    selectLocationAddress.setText(place.getAddress());
                    selectLocationAddress.setVisibility(View.VISIBLE);
                    showPlaceOnMap(place);
                    selectedPlace = place;
                    selectLocationAddress.requestFocus();
                } else {
                    Toaster.show(getActivity(), "Error setting place");
                }
            }
        }
    }
}
