/*
 * Builds and submits a form that edits one job while it moves through a job transition. onCreate
 * parses the job and transition from the arguments and uses the user's role to choose which custom
 * fields, field groups and built-in field rules apply. loadSettings finds the fixed views, and
 * populateFields shows only the built-in inputs that have a rule, fills them from the job, and
 * inflates one typed view per custom field in definition order. submitJob reads those views back
 * by position, so fieldViews must stay aligned with fieldDefinitions and each groupFieldViews list
 * with its group's definitions. After validation it builds an updated job, asks for confirmation,
 * saves through JobLogRepository, posts a PostEvent and closes the activity.
 */
package io.aida.plato.activities.workforce;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.activities.posts.PostEvent;
import io.aida.plato.components.dialogpinners.MultiSpinner;
import io.aida.plato.components.dialogpinners.SingleSpinner;
import io.aida.plato.components.slideDateTimePicker.DateTimeListener;
import io.aida.plato.components.slideDateTimePicker.SlideDateTimePicker;
import io.aida.plato.components.slider.DiscreteSlider;
import io.aida.plato.model.AdditionalJobFieldList;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.BuiltInJobField;
import io.aida.plato.model.DataField;
import io.aida.plato.model.Feature;
import io.aida.plato.model.Category4;
import io.aida.plato.model.CategoryList2;
import io.aida.plato.model.FormFieldList;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobConfig;
import io.aida.plato.model.JobField;
import io.aida.plato.model.JobTransition;
import io.aida.plato.model.SocialPostList;
import io.aida.plato.model.SyncItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.JobConfigurationRepository;
import io.aida.plato.repository2.JobLogRepository;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.ImageUtils;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Holds the form state between populateFields, which creates the views, and submitJob, which reads
 * them back. The custom-field collections are only appended to, so their order and positions are
 * what link each view to its definition.
 */
public class EditAdditionalJobFieldsFragment extends StarterFragment {
    /**
     * Holds one view per entry of fieldDefinitions, in the same order. submitJob pairs
     * fieldViews.get(i) with fieldDefinitions.get(i), so the two lists must never be reordered
     * separately.
     */
    private ArrayList<View> fieldViews = new ArrayList<>();
    /**
     * Holds the built-in field rules. populateFields uses them to decide which built-in inputs
     * appear and get labels, and submitJob uses them to decide which inputs must not be blank.
     */
    private FormFieldList jobFieldRules;
    private LinearLayout fieldsContainer;
    /**
     * Holds the custom fields that belong to no group, chosen in onCreate as either the shown set
     * or the editable set for this transition.
     */
    private AdditionalJobFieldList fieldDefinitions;
    private View container;
    private Job job;
    private JobTransition jobTransition;
    /**
     * Holds the field groups to render. submitJob asks each group for its agent or customer fields
     * again, using the same role and transition as populateFields.
     */
    private SocialPostList fieldGroups;
    /**
     * Maps a group id to that group's field views, in the order of its definitions. A duplicate
     * group id would replace the earlier list.
     */
    private HashMap<String, ArrayList<View>> groupFieldViews = new HashMap<>();
    /**
     * Maps a group id to the header view made in addFieldGroup. submitJob looks up its expand icon
     * there when a field in the group fails validation.
     */
    private HashMap<String, View> groupViews = new HashMap<>();
    /**
     * Starts false for each group in addFieldGroup. It becomes true the first time a required
     * field in that group fails, so the expand step runs at most once per group.
     */
    private HashMap<String, Boolean> groupExpanded = new HashMap<>();
    /**
     * Supplies the JobConfig both in onCreate and again when the user confirms, so the target job
     * state comes from the config at that moment.
     */
    private JobConfigurationRepository featureSession;
    /**
     * Only isOfflineTransitions is read from this object. It decides whether confirming closes the
     * screen right away or waits for the save callback.
     */
    private WorkforceSettings jobState;
    /**
     * Holds the Date sent as scheduled_time. populateFields replaces it with job.getTime(), and
     * the picker listener replaces it with the date the user picks.
     */
    private Date scheduledDateValue = new Date();
    private Button submitButton;
    private com.google.android.gms.location.places.Place placeResult = null;
    private StringResolver strings;
    private String featureId;
    /**
     * Chooses between the editable and shown field sets, and between the customer and worker
     * notice. It is also passed negated as the last argument to JobLogRepository.
     */
    private boolean isCustomer;
    private View customerNameContainer;
    private View customerEmailContainer;
    private View customerPhoneContainer;
    private View locationContainer;
    private View amountContainer;
    private View overlay;
    private View customerNameDivider;
    private View customerEmailDivider;
    private View customerPhoneDivider;
    private View locationDivider;
    private View amountDivider;
    private TextView customerNameLabel;
    private TextView customerEmailLabel;
    private TextView customerPhoneLabel;
    private TextView locationLabel;
    private TextView amountLabel;
    private EditText customerNameEdit;
    private EditText customerEmailEdit;
    private EditText amountEdit;
    private EditText locationEdit;
    private EditText customerPhoneEdit;
    private TextView customerNameStar;
    private TextView customerEmailStar;
    private TextView customerPhoneStar;
    private TextView locationStar;
    private TextView amountStar;
    private View jobTypeDivider;
    private EditText descriptionEdit;
    private View descriptionDivider;
    private View scheduledDateDivider;
    private View descriptionContainer;
    private TextView descriptionLabel;
    private View scheduledDateContainer;
    private TextView scheduledDateLabel;
    private TextView scheduledDateView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets Grab all the arguments passed to this fragment
        Bundle bundle = getArguments();
        // Both the job and the transition arrive as JSON strings in the arguments. getArguments()
        // must return a bundle, so a fragment created without arguments fails here.
        this.job = new Job(JsonUtils.parse(bundle.getString("job")));
        this.jobTransition = new JobTransition(JsonUtils.parse(bundle.getString("job_transition")));
        this.featureId = bundle.getString("feature_id");
        this.isCustomer = bundle.getBoolean("is_customer", false);
        // Built from featureId and the inherited level. The same repository is read again in the
        // confirm handler.
        this.featureSession = new JobConfigurationRepository(getActivity(), featureId, level, true);
        // Based on the user type we will either show one set of fields or the other (e.g. customer_fields, agent_fields)
        JobConfig jobConfig = featureSession.getJobConfig();
        // Agents get the shown fields and listed default rules. Customers get the editable fields
        // and detail default rules, so the two roles can see different sets for the same
        // transition.
        if (!isCustomer) {
            this.fieldDefinitions = jobConfig.getAdditionalFieldsShown(jobTransition);
            this.fieldGroups = jobConfig.getAdditionalFieldGroupsShown(jobTransition);
            this.jobFieldRules = jobConfig.getListedDefaultFieldsFor(jobTransition);
        } else {
            this.fieldDefinitions = jobConfig.getAdditionalFieldsEditable(jobTransition);
            this.fieldGroups = jobConfig.getAdditionalFieldGroupsEditable(jobTransition);
            this.jobFieldRules = jobConfig.getDetailDefaultFieldsFor(jobTransition);
        }

        // The result of getFeature is dereferenced at once, so the feature id must exist in the
        // settings.
        Feature feature = new SettingsService(getActivity(), level).getSettings().getFeature(featureId);
        this.jobState = new WorkforceSettings(feature.getConfig());
        this.strings = new StringResolver(getActivity(), level);

    }


    @Override
    public void loadSettings() {
        // Every lookup goes through getView(), so this must run after the fragment's view exists.
        // refresh and populateFields dereference these fields without null checks.
        this.container = this.getView().findViewById(R.id.container);
        this.fieldsContainer = (LinearLayout) this.getView().findViewById(R.id.default_fields);
        this.submitButton = (Button) this.getView().findViewById(R.id.act1);
        this.overlay = this.getView().findViewById(R.id.overlay);

        //Views
        //Labels
        this.customerNameLabel = this.getView().findViewById(R.id.customer_name_label);
        this.customerEmailLabel = this.getView().findViewById(R.id.customer_email_label);
        this.locationLabel = this.getView().findViewById(R.id.location_label);
        this.customerPhoneLabel = this.getView().findViewById(R.id.customer_phone_label);
        this.amountLabel = this.getView().findViewById(R.id.amount_label);

        //Stars
        this.customerNameStar = this.getView().findViewById(R.id.customer_name_star);
        this.customerEmailStar = this.getView().findViewById(R.id.customer_email_star);
        this.locationStar = this.getView().findViewById(R.id.location_star);
        this.customerPhoneStar = this.getView().findViewById(R.id.customer_phone_star);
        this.amountStar = this.getView().findViewById(R.id.amount_star);

        //Data Entry
        this.customerNameEdit = this.getView().findViewById(R.id.customer_name_edit);
        this.customerEmailEdit = this.getView().findViewById(R.id.customer_email_edit);
        this.customerPhoneEdit = this.getView().findViewById(R.id.customer_phone_edit);
        this.locationEdit = this.getView().findViewById(R.id.location_edit);
        this.amountEdit = this.getView().findViewById(R.id.amount_edit);

        //Containers
        this.customerNameContainer = this.getView().findViewById(R.id.customer_name_container);
        this.customerEmailContainer = this.getView().findViewById(R.id.customer_email_container);
        this.customerPhoneContainer = this.getView().findViewById(R.id.customer_phone_container);
        this.locationContainer = this.getView().findViewById(R.id.location_container);
        this.amountContainer = this.getView().findViewById(R.id.amount_container);

        //Dividers
        this.customerNameDivider = this.getView().findViewById(R.id.customer_name_divider);
        this.customerEmailDivider = this.getView().findViewById(R.id.customer_email_divider);
        this.customerPhoneDivider = this.getView().findViewById(R.id.customer_phone_divider);
        this.locationDivider = this.getView().findViewById(R.id.location_divider);
        this.amountDivider = this.getView().findViewById(R.id.amount_divider);
        this.jobTypeDivider = this.getView().findViewById(R.id.job_type_divider);
        this.descriptionDivider = this.getView().findViewById(R.id.description_divider);
        this.scheduledDateDivider = this.getView().findViewById(R.id.scheduled_date_divider);
        this.descriptionContainer = this.getView().findViewById(R.id.description_container);
        this.descriptionLabel = this.getView().findViewById(R.id.description_label);
        this.descriptionEdit = this.getView().findViewById(R.id.description_edit);
        this.scheduledDateContainer = this.getView().findViewById(R.id.scheduled_date_container);
        this.scheduledDateLabel = this.getView().findViewById(R.id.scheduled_date_label);
        this.scheduledDateView = this.getView().findViewById(R.id.scheduled_date);

    }

    @Override
    public void setupViews() {
        // Tapping the scheduled date opens a slide date-time picker that starts at the current
        // time. The chosen date goes into scheduledDateValue, and its display form goes into the
        // label.
        this.scheduledDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SlideDateTimePicker.Builder(getChildFragmentManager())
                        .setListener(new DateTimeListener() {
                            @Override
                            public void onDateTimeSet(Date date) {
                                scheduledDateValue = date;
                                scheduledDateView.setText(DateUtils.formatDisplay(scheduledDateValue));
                            }
                        })
                        .setInitialDate(new Date())
                        .build().show();
            }
        });
        // Validation, the confirmation dialog and saving all start from this click.
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitJob();
            }
        });
    }

    @Override
    public void refresh() {
        // Only colours and styles are applied here. No field values are read or changed.
        theme.styleBackground(container);

        theme.styleButtons(Arrays.asList(
                submitButton
        ));


        theme.styleLabels(customerNameContainer, Arrays.asList(
                customerNameLabel
        ));
        theme.styleLabels(customerEmailContainer, Arrays.asList(
                customerEmailLabel
        ));
        theme.styleLabels(customerPhoneContainer, Arrays.asList(
                customerPhoneLabel
        ));
        theme.styleLabels(locationContainer, Arrays.asList(
                locationLabel
        ));
        theme.styleLabels(amountContainer, Arrays.asList(
                amountLabel
        ));
        theme.styleLabels(descriptionContainer, Arrays.asList(
                descriptionLabel
        ));
        theme.styleLabels(scheduledDateContainer, Arrays.asList(
                scheduledDateLabel
        ));

        theme.stylePickers(Arrays.asList(
                locationEdit,
                scheduledDateView
        ));


        theme.styleInputs(Arrays.asList(
                customerEmailEdit,
                customerNameEdit,
                customerPhoneEdit,
                descriptionEdit,
                amountEdit
        ));

        // The alpha factor of 0.1 gives the built-in dividers a faint tint of the primary colour.
        int dividerColor = ImageUtils.withAlpha(theme.getPrimaryColor(), 0.1f);
        customerNameDivider.setBackgroundColor(dividerColor);
        customerEmailDivider.setBackgroundColor(dividerColor);
        customerPhoneDivider.setBackgroundColor(dividerColor);
        locationDivider.setBackgroundColor(dividerColor);
        amountDivider.setBackgroundColor(dividerColor);

    }


    /**
     * Appends to fieldViews, groupViews and fieldsContainer without clearing them. It must run
     * once per view, because a second call would add a duplicate set of views.
     */
    private void populateFields() {

        //Lets Populate the Submit Button
        String submitButtonText = strings.get("job_form.labels.submit");
        // Falls back to the transition's title when the localised submit label is empty.
        this.submitButton.setText( StringUtils.isEmpty(submitButtonText) ? jobTransition.getTitle() : submitButtonText );

        //Lets Show the fields the admin has setup for the user to complete
        this.customerNameContainer.setVisibility(View.GONE);
        this.customerNameDivider.setVisibility(View.GONE);
        this.customerEmailContainer.setVisibility(View.GONE);
        this.customerEmailDivider.setVisibility(View.GONE);
        this.customerPhoneContainer.setVisibility(View.GONE);
        this.customerPhoneDivider.setVisibility(View.GONE);
        this.locationContainer.setVisibility(View.GONE);
        this.locationDivider.setVisibility(View.GONE);
        this.amountContainer.setVisibility(View.GONE);
        this.amountDivider.setVisibility(View.GONE);
        this.descriptionContainer.setVisibility(View.GONE);
        this.descriptionDivider.setVisibility(View.GONE);
        this.scheduledDateContainer.setVisibility(View.GONE);
        this.scheduledDateDivider.setVisibility(View.GONE);

        // Mandatory stars exist only for email, phone and name. Location, amount, scheduled time
        // and description show no star. Even so, submitJob rejects any of them that is mandatory
        // and left blank.
        for (BuiltInJobField rule : jobFieldRules) {
            // Each check is a separate if, so the order of the rules does not matter. Labels are
            // set only for fields that become visible.
            if (rule.isCustomerEmail()) {//show fields & labels
                this.customerEmailContainer.setVisibility(View.VISIBLE);
                this.customerEmailDivider.setVisibility(View.VISIBLE);
                this.customerEmailLabel.setText(strings.get("job.labels.customer_email"));
                if (rule.isRequired()) {//Check if field is mandatory
                    this.customerEmailStar.setVisibility(View.VISIBLE);
                }
            }
            if (rule.isCustomerPhone()) {//show fields & labels
                this.customerPhoneContainer.setVisibility(View.VISIBLE);
                this.customerPhoneDivider.setVisibility(View.VISIBLE);
                this.customerPhoneLabel.setText(strings.get("job.labels.customer_phone"));
                if (rule.isRequired()) {//Check if field is mandatory
                    this.customerPhoneStar.setVisibility(View.VISIBLE);
                }
            }
            if (rule.isCustomerName()) { //show fields & labels
                this.customerNameContainer.setVisibility(View.VISIBLE);
                this.customerNameDivider.setVisibility(View.VISIBLE);
                this.customerNameLabel.setText(strings.get("job.labels.customer_name"));
                if (rule.isRequired()) {//Check if field is mandatory
                    this.customerNameStar.setVisibility(View.VISIBLE);
                }
            }
            if (rule.isLocation()) { //show fields & labels
                this.locationContainer.setVisibility(View.VISIBLE);
                this.locationDivider.setVisibility(View.VISIBLE);
                this.locationLabel.setText(strings.get("job.labels.customer_location"));
            }
            if (rule.isAmount()) { //show fields & labels
                this.amountContainer.setVisibility(View.VISIBLE);
                this.amountDivider.setVisibility(View.VISIBLE);
                this.amountLabel.setText(strings.get("job.labels.amount"));
            }
            if (rule.isScheduledTime()) { //show fields & labels
                this.scheduledDateContainer.setVisibility(View.VISIBLE);
                this.scheduledDateDivider.setVisibility(View.VISIBLE);
                this.scheduledDateLabel.setText(strings.get("job.labels.scheduled_time"));
            }
            if (rule.isDescription()) { //show fields & labels
                this.descriptionContainer.setVisibility(View.VISIBLE);
                this.descriptionDivider.setVisibility(View.VISIBLE);
                this.descriptionLabel.setText(strings.get("job.labels.description"));
            }
        }

        //Lets Fillup the default field values based on job values
        //Lets Populate the Job Field input Values
        this.customerNameEdit.setText(job.getCustomerName());
        this.customerPhoneEdit.setText(job.getCustomerPhone());
        this.customerEmailEdit.setText(job.getCustomerEmail());
        this.locationEdit.setText(job.getAddress());
        this.amountEdit.setText(String.valueOf(job.getAmount()));

        this.descriptionEdit.setText(job.getDescription());

        /**
         * scheduledDateValue keeps the Date used for the api,
         * the label shows the formatted value for the user.
         */
        this.scheduledDateValue = job.getTime();
        // The label and the Date come from the same job.getTime(), so the display form and the
        // value sent match until the picker changes them.
        this.scheduledDateView.setText(DateUtils.formatDisplay(job.getTime()));

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Lets render the user fields (Custom User Fields for Agents or Customers)
        if (!fieldDefinitions.isEmpty()) {
            for (int i = 0; i < fieldDefinitions.size(); i++) {
                View fieldView = this.createFieldView(inflater, fieldDefinitions.get(i));
                // The stored value is looked up by field id and passed to bindField, which selects
                // or fills the widget from it.
                String value = job.getAdditionalField(fieldDefinitions.get(i).getId());
                this.bindField(fieldDefinitions, i, fieldView, value);
                // Views are added in index order, and that order is what submitJob uses to find
                // each field's view.
                fieldViews.add(fieldView);
                this.fieldsContainer.addView(fieldView);
            }
        }


        //Field groups and Group Fields
        if (!fieldGroups.isEmpty()) {
            for (DataField fieldGroup : fieldGroups) {
                // The empty list is replaced at once by the group's agent or customer fields for
                // this transition.
                AdditionalJobFieldList definitions = new AdditionalJobFieldList();
                //Check if customer or not
                if (!isCustomer)
                    definitions = fieldGroup.getAgentFields(jobTransition);
                else
                    definitions = fieldGroup.getCustomerFields(jobTransition);

                // The header is added before the group's field views, so it sits above them in the
                // container.
                this.addFieldGroup(inflater, fieldGroup, definitions);
                ArrayList<View> fieldViewCollection = new ArrayList<>();

                // Show This Group preloaded with the current label edits
                for (int i = 0; i < definitions.size(); i++) {
                    View fieldView = this.createFieldView(inflater, definitions.get(i));
                    this.bindField(definitions, i, fieldView, job.getAdditionalField(definitions.get(i).getId()));
                    fieldViewCollection.add(fieldView);
                    this.fieldsContainer.addView(fieldView);
                }

                // Saved by group id so that submitJob can get this exact list back in definition
                // order.
                groupFieldViews.put(fieldGroup.getId(), fieldViewCollection);
            }
        }
    }

    /**
     * Inflates a group header and records it in groupViews and in groupExpanded as false. It hides
     * the filled count, star and expand icon, and then shows the star only if a required field in
     * the group has no stored value.
     */
    private void addFieldGroup(LayoutInflater inflater, DataField group, AdditionalJobFieldList fieldDefinitions) {
        View fieldView = inflater.inflate(R.layout.user_field_group, null, false);
        groupViews.put(group.getId(), fieldView);
        groupExpanded.put(group.getId(), false);
        ImageView icon = fieldView.findViewById(R.id.exapand_collapse_icon);
        TextView groupNameView = fieldView.findViewById(R.id.group_name);
        TextView groupFilledView = fieldView.findViewById(R.id.group_filled);
        TextView groupStar = fieldView.findViewById(R.id.star);

        groupFilledView.setVisibility(View.GONE);
        groupStar.setVisibility(View.GONE);
        icon.setVisibility(View.GONE); //we don't use the collapsing & expanding mechanism for groups in this sort of form
        groupNameView.setTextColor(theme.getTextColor());
        groupFilledView.setTextColor(theme.getTextColor());

        groupNameView.setText(group.getName());
        this.fieldsContainer.addView(fieldView);

        // The star reflects the job's stored values when the form is built, not what the user
        // types later.
        if (this.hasEmptyRequiredField(fieldDefinitions)) {
            groupStar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at the first required field whose stored value in the job is empty, and false
     * for an empty list. For example, with A required and stored as "x" and B required and stored
     * as "", it returns true at B.
     */
    private boolean hasEmptyRequiredField(AdditionalJobFieldList definitions) {
        boolean hasEmptyRequiredField = false;
        for (JobField field : definitions) {
            if (!StringUtils.isNotEmpty(job.getAdditionalField(field.getId()))) {
                if (field.isRequired()) {
                    hasEmptyRequiredField = true;
                    break;
                }
            }
        }
        return hasEmptyRequiredField;
    }

    /**
     * Picks the layout from the first type that matches, in this order: multi, attendee, single,
     * range, numeric, date, then free text. bindField and submitJob test types in the same order,
     * so the cast on label_edit matches the inflated widget. Attendee and single select share one
     * layout.
     */
    private View createFieldView(LayoutInflater inflater, JobField field) {

        return field.isMultiSelect() ? inflater.inflate(R.layout.user_multi_select_field, null, false) :
                field.isAttendeeSelect() ? inflater.inflate(R.layout.user_single_select_field, null, false) :
                        field.isSingleSelect() ? inflater.inflate(R.layout.user_single_select_field, null, false) :
                                field.isRange() ? inflater.inflate(R.layout.user_range_field, null, false) :
                                        field.isNumeric() ? inflater.inflate(R.layout.user_numeric_field, null, false) :
                                                field.isDate() ? inflater.inflate(R.layout.user_date_field, null, false) :
                                                        inflater.inflate(R.layout.user_free_text_field, null, false);
    }

    /**
     * Sets the label, hides the star for optional fields, and then fills the label_edit widget
     * according to the field type. Every inflated layout must contain the label, divider, star and
     * label_edit ids.
     */
    private void bindField(final AdditionalJobFieldList definitions, final int index, final View fieldView, final String value) {
        final JobField field = definitions.get(index);
        TextView labelView = fieldView.findViewById(R.id.label);
        View divider = fieldView.findViewById(R.id.divider);

        theme.styleLabels(fieldView, Arrays.asList(
                labelView
        ));

        labelView.setText(field.getLabel());
        if (!field.isRequired()) {
            // INVISIBLE keeps the star's space, so labels stay aligned whether or not a field is
            // required.
            fieldView.findViewById(R.id.star).setVisibility(View.INVISIBLE);
        }

        if (field.isMultiSelect()) {
            final MultiSpinner spinner = fieldView.findViewById(R.id.label_edit);

            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);

            for (Category4 option : field.getOptions()) {
                adapter.add(option.getName());
            }

            // The array has one entry per option, in option order, and starts all false.
            boolean[] spinnerSelections = new boolean[field.getOptions().size()];
            // The stored value is a comma list of option ids and must not be null. For example,
            // "a,c" with options a, b, c gives true, false, true. An empty value splits into one
            // empty string, which matches no id.
            List<String> selectedItems = Arrays.asList(value.split(Pattern.quote(",")));
            if (value.split(Pattern.quote(",")).length > 0) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    if (selectedItems.contains(field.getOptions().get(i).getId())) {
                        spinnerSelections[i] = true;
                    } else {
                        spinnerSelections[i] = false;
                    }
                }
            }

            // The choices are not tracked here. submitJob reads them back through getSelected.
            spinner.setAdapter(adapter, false, new MultiSpinner.MultiSelectionListener() {
                @Override
                public void onItemsSelected(boolean[] selected) {
                    if (field.isSingleSelect()) {
                    }
                }
            });

            spinner.setSelected(spinnerSelections);
            theme.stylePickers(Arrays.asList(
                    spinner
            ));
        } else if (field.isAttendeeSelect()) {
            // Attendee fields list only the source field's options whose ids appear in the current
            // user's own additional field. For example, if the user holds "o1,o3" and the options
            // are o1, o2, o3, the spinner shows o1 and o3, and index 1 means o3.
            final Attendee attendee = dataManager.getCurrentUser();
            final SingleSpinner spinner = fieldView.findViewById(R.id.label_edit);
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);

            // Pattern.quote makes the split literal. A comma is not special in a regex, so this
            // gives the same array as the plain split(",") in submitJob, and both filters keep
            // their indexes aligned.
            final String[] allowed = attendee.getAdditionalField(field.getSourceField().getUserFieldId()).split(Pattern.quote(","));
            final List<Category4> options = CollectionFilter.filter(field.getSourceField().getOptions(), new Predicate<Category4>() {
                @Override
                public boolean test(Category4 option) {
                    boolean isAllowed = false;
                    for (String allowedId : allowed) {
                        if (option.getId().equals(allowedId)) {
                            isAllowed = true;
                            break;
                        }
                    }
                    return isAllowed;
                }
            });

            for (Category4 option : options) {
                adapter.add(option.getName());
            }

            spinner.setAdapter(adapter, new SingleSpinner.SingleSelectionListener() {
                @Override
                public void onItemSelected(int index) {
                }
            });

            // The stored id is matched against the filtered list. If that id is not among the
            // user's allowed options, nothing is selected.
            if (StringUtils.isNotEmpty(value)) {
                for (int i = 0; i < options.size(); i++) {
                    if (value.equals(options.get(i).getId())) {
                        spinner.setSelected(Integer.valueOf(i));
                        break;
                    }
                }
            }
            theme.stylePickers(Arrays.asList(
                    spinner
            ));

        } else if (field.isSingleSelect()) {
            final SingleSpinner spinner = fieldView.findViewById(R.id.label_edit);
            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item);

            for (Category4 option : field.getOptions()) {
                adapter.add(option.getName());
            }

            spinner.setAdapter(adapter, new SingleSpinner.SingleSelectionListener() {
                @Override
                public void onItemSelected(int index) {
                }
            });

            // Selects the position of the option whose id equals the stored value. Without a
            // match, the spinner keeps its default selection.
            if (StringUtils.isNotEmpty(value)) {
                for (int i = 0; i < field.getOptions().size(); i++) {
                    if (value.equals(field.getOptions().get(i).getId())) {
                        spinner.setSelected(Integer.valueOf(i));
                        break;
                    }
                }
            }

            theme.stylePickers(Arrays.asList(
                    spinner
            ));

        } else if (field.isRange()) {
            final DiscreteSlider slider = fieldView.findViewById(R.id.label_edit);

            // Both the fill and the stroke use the primary colour at full opacity.
            slider.setBackdropFillColor(ImageUtils.withAlpha(theme.getPrimaryColor(), 1f));
            slider.setBackdropStrokeColor(ImageUtils.withAlpha(theme.getPrimaryColor(), 1f));

            Bitmap thumbBitmap = ImageUtils.loadBitmap(getResources(), R.drawable.default_thumb);
            // Tints the default thumb image with the accent colour before it is set on the slider.
            Bitmap tintedThumbBitmap = ImageUtils.tint(getActivity(), thumbBitmap, theme.getAccentColor());

            slider.setThumb(new BitmapDrawable(getResources(), tintedThumbBitmap));
            // The slider position is the stored number minus getMin. submitJob adds getMin to the
            // position, so stored value and position are read on the same scale.
            if (StringUtils.isNotEmpty(value)) {
                // Integer.parseInt throws NumberFormatException if the stored value is not a whole
                // number.
                slider.setPosition(Integer.parseInt(value) - field.getMin());
            }

            // For example, min 1 and max 10 give 10 tick marks.
            slider.setTickMarkCount(field.getMax() - field.getMin() + 1);
            // The listener only sets the position again. submitJob reads the final position
            // through getPosition.
            slider.setOnDiscreteSliderChangeListener(new DiscreteSlider.OnDiscreteSliderChangeListener() {
                @Override
                public void onPositionChanged(int position) {
                    slider.setPosition(position);
                }
            });

        } else if (field.isDate()) {
            // Date fields show their value as dd/MM/yyyy text. The literal "Select Date" is a
            // placeholder, and submitJob treats exactly that text as no value, so both strings
            // must stay identical.
            final TextView dateEdit = fieldView.findViewById(R.id.label_edit);
            theme.stylePickers(Arrays.asList(
                    dateEdit
            ));

            if (StringUtils.isNotEmpty(value))
                dateEdit.setText(value);
            else
                dateEdit.setText("Select Date");

            dateEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The starting date is parsed from the value captured when the field was
                    // bound, not from the text shown now. Text d/m/y becomes new Date(y - 1900, m
                    // - 1, d) through the deprecated constructor, and text not in that shape
                    // throws.
                    Date dateInit = new Date();
                    if (StringUtils.isNotEmpty(value)) {
                        String[] date = value.split("/");
                        dateInit = new Date(Integer.parseInt(date[2]) - 1900, Integer.parseInt(date[1]) - 1, Integer.parseInt(date[0]));
                    }
                    DatePickerDialog dlg;
                    dlg = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker dataPicker, int yearWas, int monthWas, int dayWas) {
                            // DatePicker months are zero-based, hence the +1. Day and month are
                            // padded to two digits, so day 7 of month index 0 becomes "07/01/"
                            // followed by the year.
                            String selectedDate = String.format("%02d/%02d/%d", dayWas, monthWas + 1, yearWas);
                            dateEdit.setText(selectedDate);
                        }
                    }, dateInit.getYear() + 1900, dateInit.getMonth(), dateInit.getDate());
                    dlg.show();
                }
            });
        } else {
            // Numeric and free-text fields both end here. The numeric layout must therefore also
            // hold an EditText with the id label_edit.
            final EditText editField = fieldView.findViewById(R.id.label_edit);
            theme.styleInputs(Arrays.asList(
                    editField
            ));
            editField.setText(value);
        }

        // Custom field dividers use the primary colour at full strength.
        divider.setBackgroundColor(theme.getPrimaryColor());
    }

    @Override
    public void onReady() {

    }

    /**
     * Collects values in this order: ungrouped fields, then grouped fields, then the built-in
     * required checks. The first failure shows a toast and returns with nothing saved. If all
     * checks pass, it builds the updated job and shows a confirmation dialog, and saving happens
     * only from that dialog.
     */
    public void submitJob() {
        // Gathers field id to value for every custom field. The result is merged into the job's
        // additional fields when the payload is built.
        final JsonBuilder fields = new JsonBuilder();
        // Lets do fields first individual fields
        if (!fieldDefinitions.isEmpty()) {
            for (int i = 0; i < fieldDefinitions.size(); i++) {
                // Uses the same index as fieldDefinitions, relying on the order in which
                // populateFields added the views.
                View fieldView = fieldViews.get(i);
                String value = "";
                View field = fieldView.findViewById(R.id.label_edit);
                final JobField fieldDefinition = fieldDefinitions.get(i);
                final CategoryList2 options = fieldDefinition.getOptions();

                // Produces a comma list of the selected option ids, in option order. For example,
                // true, false, true over a, b, c gives "a,c", and no selection gives "".
                if (fieldDefinition.isMultiSelect()) { // multiselect_field
                    boolean[] selected = ((MultiSpinner) field).getSelected();
                    value = "";
                    for (int j = 0; j < options.size(); j++) {
                        if (selected[j]) {
                            if (StringUtils.isEmpty(value)) {
                                value = options.get(j).getId();
                            } else {
                                value += "," + options.get(j).getId();
                            }
                        }
                    }
                } else if (fieldDefinition.isAttendeeSelect()) { //single_select_field
                    // Rebuilds the same filtered list from the current user's field, so the index
                    // picked in the spinner maps to the same option that bindField listed.
                    Integer selectedIndex = ((SingleSpinner) field).getSelected();

                    Attendee attendee = dataManager.getCurrentUser();
                    final String[] allowed = attendee.getAdditionalField(fieldDefinition.getSourceField().getUserFieldId()).split(",");
                    final List<Category4> optionsFiltered = CollectionFilter.filter(fieldDefinition.getSourceField().getOptions(), new Predicate<Category4>() {
                        @Override
                        public boolean test(Category4 option) {
                            boolean isAllowed = false;
                            for (String allowedId : allowed) {
                                if (option.getId().equals(allowedId)) {
                                    isAllowed = true;
                                    break;
                                }
                            }
                            return isAllowed;
                        }
                    });

                    // A null index means nothing is selected, and the value stays "".
                    if (selectedIndex != null) {
                        value = optionsFiltered.get(selectedIndex).getId();
                    }
                } else if (fieldDefinition.isSingleSelect()) { //single_select_field
                    Integer selectedIndex = ((SingleSpinner) field).getSelected();
                    if (selectedIndex != null) {
                        value = options.get(selectedIndex).getId();
                    }
                } else if (fieldDefinition.isRange()) { //range_field
                    // Adds the minimum back to the slider position. For example, min 1 and
                    // position 4 store "5". A range field always yields a value.
                    int selectedIndex = ((DiscreteSlider) field).getPosition();
                    value = String.valueOf(selectedIndex + fieldDefinition.getMin());
                } else if (fieldDefinition.isDate()) { //date_field
                    // The placeholder text counts as empty, so a required date that was never
                    // picked fails the check below.
                    String fieldValue = String.valueOf(((TextView) field).getText());
                    if (!fieldValue.equals("Select Date"))
                        value = fieldValue;
                } else { //free_text, integer_field
                    value = ((EditText) field).getText().toString();
                }

                // A missing required value shows a toast made of the label and the localised empty
                // message, then stops the whole submit. Values already put into the builder are
                // dropped.
                if (fieldDefinition.isRequired()) {
                    if (StringUtils.isEmpty(value)) {
                        String message = fieldDefinition.getLabel() + " " + strings.get("profile.message.empty");
                        Toaster.show(getActivity(), message);
                        return;
                    }
                }

                // Optional fields are written even when empty, so clearing a field sends "".
                fields.put(fieldDefinition.getId(), value);
            }
        }

        // Does the same reading and checking for each group, using the view list stored under the
        // group id.
        if (!fieldGroups.isEmpty()) {
            for (DataField fieldGroup : fieldGroups) {
                View groupView = groupViews.get(fieldGroup.getId());
                // The arrow bitmap is loaded ahead of time and used only if a field in this group
                // fails validation.
                Bitmap iconBtm = ImageUtils.loadTintedBitmap(getActivity(), R.drawable.collapse_arrow, theme.getTextColor());
                ImageView iconView = groupView.findViewById(R.id.exapand_collapse_icon);

                AdditionalJobFieldList definitions = new AdditionalJobFieldList();
                //Check if customer or not
                if (!isCustomer)
                    definitions = fieldGroup.getAgentFields(jobTransition);
                else
                    definitions = fieldGroup.getCustomerFields(jobTransition);

                // The definitions are fetched again with the same role and transition as
                // populateFields, so index i here matches the view list stored for the group.
                ArrayList<View> groupFieldViewsCollection = groupFieldViews.get(fieldGroup.getId());

                for (int i = 0; i < definitions.size(); i++) {
                    View groupFieldView = groupFieldViewsCollection.get(i);
                    String value = "";
                    View field = groupFieldView.findViewById(R.id.label_edit);
                    final JobField fieldDefinition = definitions.get(i);

                    if (fieldDefinition.isMultiSelect()) { // multiselect_field
                        boolean[] selected = ((MultiSpinner) field).getSelected();
                        value = "";

                        // Builds the same comma list of ids as the ungrouped multi-select branch,
                        // in option order.
                        for (int j = 0; j < fieldDefinition.getOptions().size(); j++) {
                            if (selected[j]) {
                                if (StringUtils.isEmpty(value)) {
                                    value = fieldDefinition.getOptions().get(j).getId();
                                } else {
                                    value += "," + fieldDefinition.getOptions().get(j).getId();
                                }
                            }
                        }
                    } else if (fieldDefinition.isAttendeeSelect()) { //single_select_field
                        Integer selectedIndex = ((SingleSpinner) field).getSelected();

                        // Uses the same user-based filter as bindField, so the spinner index
                        // points at the same option.
                        Attendee attendee = dataManager.getCurrentUser();
                        final String[] allowed = attendee.getAdditionalField(fieldDefinition.getSourceField().getUserFieldId()).split(",");
                        final List<Category4> optionsFiltered = CollectionFilter.filter(fieldDefinition.getSourceField().getOptions(), new Predicate<Category4>() {
                            @Override
                            public boolean test(Category4 option) {
                                boolean isAllowed = false;
                                for (String allowedId : allowed) {
                                    if (option.getId().equals(allowedId)) {
                                        isAllowed = true;
                                        break;
                                    }
                                }
                                return isAllowed;
                            }
                        });

                        if (selectedIndex != null) {
                            value = optionsFiltered.get(selectedIndex).getId();
                        }
                    } else if (fieldDefinition.isSingleSelect()) { //single_select_field
                        Integer selectedIndex = ((SingleSpinner) field).getSelected();
                        if (selectedIndex != null) {
                            value = fieldDefinition.getOptions().get(selectedIndex).getId();
                        }
                    } else if (fieldDefinition.isRange()) { //range_field
                        // Stores the position plus the minimum, the same scale that bindField used
                        // when it placed the slider.
                        Integer selectedIndex = ((DiscreteSlider) field).getPosition();
                        int startFrom = fieldDefinition.getMin();
                        value = String.valueOf((selectedIndex) + startFrom);
                    } else if (fieldDefinition.isDate()) { //date_field
                        // Treats the placeholder text as an empty value, as in the ungrouped date
                        // branch.
                        String fieldValue = String.valueOf(((TextView) field).getText());
                        if (!fieldValue.equals("Select Date"))
                            value = fieldValue;
                    } else { //free_text, integer_field
                        value = ((EditText) field).getText().toString();
                    }

                    // If validations fail expand the group and toast the outcome
                    if (fieldDefinition.isRequired()) {
                        if (StringUtils.isEmpty(value)) {
                            String message = fieldDefinition.getLabel() + " " + strings.get("profile.message.empty");
                            Toaster.show(getActivity(), message);

                            // Only the first failure in a group marks it expanded, sets the arrow
                            // image and makes the group's field views visible. The return below
                            // still runs on every failure.
                            if (!groupExpanded.get(fieldGroup.getId())) {
                                groupExpanded.remove(fieldGroup.getId());
                                groupExpanded.put(fieldGroup.getId(), true);

                                iconView.setImageBitmap(iconBtm);

                                for (View fieldView1 : groupFieldViewsCollection) {
                                    fieldView1.setVisibility(View.VISIBLE);
                                }
                            }
                            return;
                        }
                    }

                    // Grouped values go into the same builder as the ungrouped ones, so a field id
                    // repeated across groups keeps the value put last.
                    fields.put(fieldDefinition.getId(), value);
                }
            }
        }

        //Lets Run a loop on top of all the fields the admin requested the user MUST fill
        for (BuiltInJobField rule : jobFieldRules) {
            // Optional rules are skipped. Text inputs are trimmed, so whitespace alone counts as
            // empty, and rules run in list order with the first failure stopping the submit.
            if (!rule.isRequired())
                continue;
            if( rule.isCustomerEmail() ) { //check email is not empty
                if( customerEmailEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.email_empty"));
                    return;
                }
            }
            if( rule.isCustomerPhone() ) { //check phone is not empty
                if( customerPhoneEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.phone_empty"));
                    return;
                }
            }
            if( rule.isCustomerName() ){ //check name is not empty
                if( customerNameEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.name_empty"));
                    return;
                }
            }
            if( rule.isLocation() ) { //check location is not empty
                if( locationEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.location_empty"));
                    return;
                }
            }
            if( rule.isAmount() ) { //check amount is not empty
                if( amountEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.amount_empty"));
                    return;
                }
            }
            if( rule.isDescription() ) { //check description is not empty
                if( descriptionEdit.getText().toString().trim().isEmpty() ){
                    Toaster.show(getActivity(), strings.get("jobs.message.description_empty"));
                    return;
                }
            }
            if( rule.isScheduledTime() ) { //check scheduled_date is not empty
                // The scheduled time is checked by its Date, not its label. It can be null only if
                // job.getTime() was null and no date was picked.
                if( scheduledDateValue == null ){
                    Toaster.show(getActivity(), strings.get("jobs.message.scheduled_time_empty"));
                    return;
                }
            }
        }

        // Starts from a full copy of the current job JSON, so keys not set below keep their
        // existing values.
        final JSONObject jobPayloadHolder = JsonUtils.parse(job.toString());
        // Empty amount text becomes null. Text that is not a number makes parseDouble throw,
        // because the checks above test amount only for emptiness.
        Double amount = (amountEdit.getText().toString().trim().equals("")) ? null : Double.valueOf(Double.parseDouble(amountEdit.getText().toString().trim()));
        // The description is nested as localised_description.default_ln. The collected custom
        // values go through job.mergeAdditionalFields before they are stored under
        // additional_fields.
        final Job updatedJob = new Job(
                new JsonBuilder(jobPayloadHolder)
                        .put("localised_description", new JsonBuilder().put("default_ln", descriptionEdit.getText().toString()).build())
                        .put("scheduled_time", DateUtils.formatForApi(scheduledDateValue))
                        .put("customer_name", customerNameEdit.getText().toString())
                        .put("customer_email", customerEmailEdit.getText().toString())
                        .put("customer_phone", customerPhoneEdit.getText().toString())
                        .put("additional_fields", job.mergeAdditionalFields(fields.build()))
                        .put("amount", amount)
                        .build()
        );

        // The dialog message is the worker notice, or the customer notice for customers. If that
        // notice is empty, it falls back to "Confirm" followed by the transition title.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        String title = jobTransition.getWorkerNotice();
        if (isCustomer)
            title = jobTransition.getCustomerNotice();
        if (StringUtils.isEmpty(title))
            title = "Confirm " + jobTransition.getTitle();
        builder.setMessage(title)
                .setTitle("Confirm");

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The overlay stays visible while saving. In online mode it is hidden again only
                // on failure.
                overlay.setVisibility(View.VISIBLE);

                JobConfig config = (JobConfig) featureSession.getJobConfig();
                JSONObject jobPayload = JsonUtils.parse(updatedJob.toString());
                // Sets job_state to the configured state whose id is the transition's target. The
                // result of findById is dereferenced, so that state must exist.
                JsonUtils.put(jobPayload, "job_state", JsonUtils.parse(config.getJobStates().findById(jobTransition.getToStateId()).toString()));


                // Bundles the updated job, the transition and the job's id into the record wrapped
                // by SyncItem.
                JSONObject data = new JsonBuilder().put("job", jobPayload)
                        .put("job_transition", JsonUtils.parse(jobTransition.toString()))
                        .put("item_id", job.getId())
                        .build();

                final JobLogRepository logSession = new JobLogRepository(getActivity(), featureId, level, !isCustomer);

                // In offline mode the item is queued, and the local job is posted and the screen
                // closed right away, without waiting for the callback. The callback checks
                // isAttached before showing a toast. In online mode the screen stays open until the
                // server replies, and on failure it stays open so the user can retry.
                if (jobState.isOfflineTransitions()) {
                    logSession.save(new SyncItem(data), new Callback<String>() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (isAttached()) {
                                if (success) {
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Successful!");
                                } else {
                                    Toaster.show(getActivity(), jobTransition.getTitle() + " Failed to Sync, It is saved locally!");
                                }
                            }
                        }
                    });

                    // The local job becomes the payload that was just queued, and it is posted as
                    // a "JOB" PostEvent before any server reply arrives.
                    job = new Job(jobPayload);
                    de.greenrobot.event.EventBus.getDefault().post(new PostEvent(job.toString(), "JOB"));

                    // Closing right away means the callback above may run after detach, which is
                    // why it checks isAttached.
                    getActivity().finish();
                } else {
                    logSession.save(new SyncItem(data), new Callback<String>() {
                        @Override
                        public void onResult(boolean success, String result) {
                            if (success) {
                                // In online mode the job is rebuilt from the result string the
                                // save callback returns.
                                job = new Job(JsonUtils.parse(result));
                                de.greenrobot.event.EventBus.getDefault().post(new PostEvent(job.toString(), "JOB"));

                                Toaster.show(getActivity(), jobTransition.getTitle() + " Successful!");
                                getActivity().finish();
                            } else {
                                // Hiding the overlay makes the form usable again, and the values
                                // the user entered are kept for a retry.
                                overlay.setVisibility(View.GONE);
                                Toaster.show(getActivity(), strings.get("job_form.messages.error"));
                            }
                        }
                    });
                }

            }
        });

        // Cancel only closes the dialog. Nothing is saved, and the form keeps its values.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.create().show();

    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in loadSettings.
        return R.layout.edit_additional_job_fields;
    }

    @Override
    protected void loadContent() {
        // Builds and fills the form, then runs the inherited entry animation.
        populateFields();
        animateIn();
    }


}
