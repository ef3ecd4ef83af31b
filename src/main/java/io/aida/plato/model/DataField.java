/*
 * Models a data field read from JSON: an id, a name, a numeric data type that defaults to 0, and a
 * list of additional job fields. Questions about whether fields are shown or editable for a job
 * state or transition are passed straight to that list. getAgentFields and getCustomerFields
 * filter the same list here into new lists.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class DataField extends JsonModel {

    private final String id;
    private final String name;
    private final int dataType;
    private final AdditionalJobFieldList additionalJobFields;

    public DataField(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.name = JsonUtils.getString(json, "name");
        this.dataType = JsonUtils.getInt(json, "data_type", 0);
        // The nested array is wrapped once at construction, so every query below works on this
        // same list object.
        this.additionalJobFields = new AdditionalJobFieldList(JsonUtils.getJsonArray(json, "additional_job_fields"));
    }

    public AdditionalJobFieldList getJobFields() {
        return this.additionalJobFields;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean hasShownFieldFor(JobTransition transition) {
        return additionalJobFields.hasShownFieldFor(transition);
    }

    public boolean hasEditableFieldFor(JobTransition transition) {
        return additionalJobFields.hasEditableFieldFor(transition);
    }

    public AdditionalJobFieldList getShownFieldsFor(JobState state) {
        return additionalJobFields.getShownFieldsFor(state);
    }

    public AdditionalJobFieldList getEditableFieldsFor(JobState state) {
        return additionalJobFields.getEditableFieldsFor(state);
    }

    /**
     * Collects, in list order, the fields that are both visible to the worker and tied to the
     * given transition; the result is a fresh list, so adding to it leaves this field's list
     * unchanged.
     */
    public AdditionalJobFieldList getAgentFields(JobTransition transition) {
        final AdditionalJobFieldList fields = getJobFields();
        AdditionalJobFieldList list = new AdditionalJobFieldList();
        for (JobField field : fields) {
            if (field.isVisibleToWorker() && field.hasTransition(transition)) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * Same filter as getAgentFields but keyed on customer visibility; a field visible to both
     * sides appears in both results.
     */
    public AdditionalJobFieldList getCustomerFields(JobTransition transition) {
        final AdditionalJobFieldList fields = getJobFields();
        AdditionalJobFieldList list = new AdditionalJobFieldList();
        for (JobField field : fields) {
            if (field.isVisibleToCustomer() && field.hasTransition(transition)) {
                list.add(field);
            }
        }
        return list;
    }

}
