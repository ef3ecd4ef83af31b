/*
 * Job configuration parsed from one JSON object into lists of states, additional fields, field
 * groups, default fields, categories and reports. The remaining methods filter those lists by
 * visibility, and some also by a worker transition, into new lists without changing the stored
 * ones. The hasX methods run the group filter and test whether anything matched. Worker visibility
 * drives the "shown" and "listed" selections, and customer visibility drives the "editable" and
 * "detail" ones.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobConfig extends JsonModel
{
    final private JobStateList jobStates;
    final private AdditionalJobFieldList additionalJobFields;
    final private SocialPostList additionalJobFieldGroups;
    final private FormFieldList defaultJobFields;
    final private JobCategoryList jobCategories;
    final private JobReportList jobReports;

    public JobConfig(JSONObject json)
    {
        super(json.toString());
        // The job state list sorts itself after parsing, so getJobStates returns sorted order
        // rather than JSON order.
        this.jobStates = new JobStateList(JsonUtils.getArray(json, "job_states"));
        this.additionalJobFields = new AdditionalJobFieldList(JsonUtils.getArray(json, "additional_job_fields"));
        this.additionalJobFieldGroups = new SocialPostList(JsonUtils.getArray(json, "additional_job_field_groups"));
        this.defaultJobFields = new FormFieldList(JsonUtils.getArray(json, "default_job_fields"));
        this.jobCategories = new JobCategoryList(JsonUtils.getArray(json, "job_categories"));
        this.jobReports = new JobReportList(JsonUtils.getArray(json, "job_reports"));
    }

    public JobReportList getJobReports() { return jobReports; }
    public SocialPostList getAdditionalJobFieldGroups() { return additionalJobFieldGroups; }
    public JobCategoryList getJobCategories() { return jobCategories; }
    public JobStateList getJobStates() { return jobStates; }
    public AdditionalJobFieldList getAdditionalJobFields() { return additionalJobFields; }
    public FormFieldList getDefaultJobFields() { return defaultJobFields; }

    /**
     * The default fields marked mandatory, in their configured order.
     */
    public FormFieldList getRequirements() {
        FormFieldList required = new FormFieldList();
        for (BuiltInJobField field : defaultJobFields) {
            if (field.isRequired()) required.add(field);
        }
        return required;
    }

    /**
     * Selects the default fields visible to the worker whatever the transition;
     * getListedDefaultFieldsFor adds the transition check.
     */
    public FormFieldList getListedDefaultFields() {
        FormFieldList listedDefaultFields = new FormFieldList();

        for (BuiltInJobField builtInJobField: getDefaultJobFields()) {
            if (builtInJobField.isVisibleToWorker()) {
                listedDefaultFields.add(builtInJobField);
            }
        }

        return listedDefaultFields;
    }

    /**
     * Same as getListedDefaultFields but keyed on customer visibility.
     */
    public FormFieldList getDetailDefaultFields() {
        FormFieldList detailDefaultFields = new FormFieldList();

        for (BuiltInJobField builtInJobField: getDefaultJobFields()) {
            if (builtInJobField.isVisibleToCustomer()) {
                detailDefaultFields.add(builtInJobField);
            }
        }

        return detailDefaultFields;
    }

    /**
     * Applies the test of AdditionalJobFieldList.hasShownFieldFor, but collects every matching
     * field instead of stopping at the first.
     */
    public AdditionalJobFieldList getAdditionalFieldsShown(final JobTransition workerTransition) {
        AdditionalJobFieldList shownAdditionalFields = new AdditionalJobFieldList();

        for (JobField jobField: getAdditionalJobFields()) {
            if (jobField.isVisibleToWorker() && jobField.hasTransition(workerTransition)) {
                shownAdditionalFields.add(jobField);
            }
        }

        return shownAdditionalFields;
    }

    /**
     * Customer visibility plus transition membership, mirroring hasEditableFieldFor in
     * AdditionalJobFieldList.
     */
    public AdditionalJobFieldList getAdditionalFieldsEditable(final JobTransition workerTransition) {
        AdditionalJobFieldList editableAdditionalFields = new AdditionalJobFieldList();

        for (JobField jobField: getAdditionalJobFields()) {
            if (jobField.isVisibleToCustomer() && jobField.hasTransition(workerTransition)) {
                editableAdditionalFields.add(jobField);
            }
        }

        return editableAdditionalFields;
    }

    /**
     * A group from additional_job_field_groups is kept when its own hasShownFieldFor reports a
     * matching field.
     */
    public SocialPostList getAdditionalFieldGroupsShown(final JobTransition workerTransition) {
        SocialPostList selectedGroups = new SocialPostList();

        for (DataField dataField: additionalJobFieldGroups) {
            if (dataField.hasShownFieldFor(workerTransition)) {
                selectedGroups.add(dataField);
            }
        }

        return selectedGroups;
    }

    public SocialPostList getAdditionalFieldGroupsEditable(final JobTransition workerTransition) {
        SocialPostList selectedGroups = new SocialPostList();

        for (DataField dataField: additionalJobFieldGroups) {
            if (dataField.hasEditableFieldFor(workerTransition)) {
                selectedGroups.add(dataField);
            }
        }

        return selectedGroups;
    }

    /**
     * Builds the full filtered list only to test that it is non-empty; e.g. three groups with one
     * match gives true.
     */
    public boolean hasShownFieldGroups(final JobTransition workerTransition) {
        SocialPostList shownGroups = getAdditionalFieldGroupsShown(workerTransition);
        int numShownGroups = shownGroups.size();
        return numShownGroups > 0;
    }

    public boolean hasEditableFieldGroups(final JobTransition workerTransition) {
        SocialPostList editableGroups = getAdditionalFieldGroupsEditable(workerTransition);
        int numEditableGroups = editableGroups.size();
        return numEditableGroups > 0;
    }

    /**
     * Requires both worker visibility and membership in the given transition.
     */
    public FormFieldList getListedDefaultFieldsFor(final JobTransition workerTransition) {
        FormFieldList shownDefaultFields = new FormFieldList();

        for (BuiltInJobField builtInJobField: getDefaultJobFields()) {
            if (builtInJobField.isVisibleToWorker() && builtInJobField.hasTransition(workerTransition)) {
                shownDefaultFields.add(builtInJobField);
            }
        }

        return shownDefaultFields;
    }

    public FormFieldList getDetailDefaultFieldsFor(final JobTransition workerTransition) {
        FormFieldList editableDefaultFields = new FormFieldList();

        for (BuiltInJobField builtInJobField: getDefaultJobFields()) {
            if (builtInJobField.isVisibleToCustomer() && builtInJobField.hasTransition(workerTransition)) {
                editableDefaultFields.add(builtInJobField);
            }
        }

        return editableDefaultFields;
    }

}
