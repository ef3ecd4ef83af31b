/*
 * Describes a configurable job field parsed from JSON: its label, data type, visibility, the job
 * states and transitions it applies to, its choice options, a numeric range and a linked user
 * field. Nested JSON objects default to empty ones, so config and the linked user field are not
 * left null by missing keys. The data type drives both the is* checks and formatValue, which turns
 * a stored value into display text by mapping option ids to option names.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

/**
 * A configurable job field. data_type picks how a stored value is shown: 0 text, 1 single choice,
 * 2 multi choice, 3 date, 4 number, 5 range, 6 choice among the options of the source user field.
 */
public class JobField extends JsonModel {
    private final String id;
    private final String name;
    private final int dataType;
    private final boolean mandatory;
    private final boolean visibleToWorker;
    private final boolean visibleToCustomer;
    private final JobTransitionList jobTransitions;
    private final JobStateList jobStates;
    private final CategoryList2 additionalJobFieldOptions;
    private final Range config;
    private final UserField additionalUserField;

    public JobField(JSONObject object) {
        super(object.toString());
        this.id = JsonUtils.getString(object, "id");
        this.name = JsonUtils.getString(object, "name");
        // A missing data_type defaults to 0, which is treated as text.
        this.dataType = JsonUtils.getInt(object, "data_type", 0);
        this.mandatory = JsonUtils.getBoolean(object, "mandatory", false);
        this.visibleToWorker = JsonUtils.getBoolean(object, "visible_to_worker", true);
        this.visibleToCustomer = JsonUtils.getBoolean(object, "visible_to_customer", true);
        this.jobTransitions = new JobTransitionList(JsonUtils.getJSONArray(object, "job_transitions"));
        this.jobStates = new JobStateList(JsonUtils.getJSONArray(object, "job_states"));
        this.additionalJobFieldOptions = new CategoryList2(JsonUtils.getJSONArray(object, "additional_job_field_options"));
        // The min and max bounds for range and number fields come from this object through getMin
        // and getMax.
        this.config = new Range(JsonUtils.getJSONObject(object, "config", new JSONObject()));
        this.additionalUserField = new UserField(JsonUtils.getJSONObject(object, "additional_user_field", new JSONObject()));
    }

    /**
     * Returns the linked user field whose options name the values of a type 6 field.
     */
    public UserField getSourceField() {
        return additionalUserField;
    }

    /**
     * Matches by id, so a different JobState instance with the same id counts; an empty list gives
     * false.
     */
    public boolean hasJobState(JobState jobState) {
        for (JobState j : jobStates) {
            if (j.getId().equals(jobState.getId())) {
                return true;
            }
        }

        return false;
    }

    public String getId() {
        return id;
    }

    public boolean isRequired() {
        return mandatory;
    }

    public boolean isVisibleToWorker() {
        return visibleToWorker;
    }

    public boolean isVisibleToCustomer() {
        return visibleToCustomer;
    }

    public String getLabel() {
        return name;
    }

    public boolean isTextType() {
        return dataType == 0;
    }

    public boolean isSingleSelect() {
        return dataType == 1;
    }

    public boolean isMultiSelect() {
        return dataType == 2;
    }

    /**
     * The type codes here are not in numeric order: 4 means number and 5 means range.
     */
    public boolean isDate() { return dataType == 3; }

    public boolean isRange() { return dataType == 5; }

    public boolean isNumeric() { return dataType == 4; }

    public boolean isAttendeeSelect() { return dataType == 6; }

    public int getMin() { return config.getMin(); }

    public int getMax() { return config.getMax(); }

    public CategoryList2 getOptions() { return additionalJobFieldOptions; }

    /**
     * Uses the same id-based matching as hasJobState, over the field's transitions.
     */
    public boolean hasTransition(JobTransition transition) {
        for (JobTransition jt : jobTransitions) {
            if (jt.getId().equals(transition.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Turns a stored value into display text. Text, date, number and range values pass through
     * unchanged. Choice values are option ids that get mapped to option names.
     */
    public String formatValue(String value) {
        if (isTextType() || isDate() || isNumeric() || isRange()) {
            // Returned unchanged, including null.
            return value;
        } else if (isSingleSelect()) {
            // Returns the name of the first option whose id equals the value; with no match,
            // control falls through to the final empty string.
            for (Category4 jfo : additionalJobFieldOptions) {
                if (jfo.getId().equals(value)) {
                    return jfo.getName();
                }
            }
        } else if (isMultiSelect()) {
            String formattedValue = "";

            // Names follow the order of the ids in the value, unknown ids are skipped and a
            // repeated id repeats its name: with options a for Red and b for Blue, the value
            // "b,a,x" gives "Blue, Red". The split is on commas only, so any spaces stay part of
            // the ids.
            for (String valueId : value.split(",")) {
                for (Category4 jfo : additionalJobFieldOptions) {
                    if (jfo.getId().equals(valueId)) {
                        // The first name goes in with no separator, and each later name is
                        // prefixed with ", ".
                        if (StringUtils.isEmpty(formattedValue)) {
                            formattedValue += jfo.getName();
                        } else {
                            formattedValue += ", " + jfo.getName();
                        }
                    }
                }
            }

            return formattedValue;
        } else if(isAttendeeSelect()) {
            // Joins names the same way as the multi-choice branch, but reads the source user
            // field's option list.
            String formattedValue = "";

            for (String valueId : value.split(",")) {
                // These values are looked up in the options of the additional user field, not in
                // the job field's own options.
                for (Category4 jfo : additionalUserField.getOptions()) {
                    if (jfo.getId().equals(valueId)) {
                        if (StringUtils.isEmpty(formattedValue)) {
                            formattedValue += jfo.getName();
                        } else {
                            formattedValue += ", " + jfo.getName();
                        }
                    }
                }
            }

            return formattedValue;
        }

        // Reached for an unmatched single choice or for any data type outside 0 to 6.
        return "";
    }
}
