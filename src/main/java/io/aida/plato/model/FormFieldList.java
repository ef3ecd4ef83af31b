/*
 * Holds built-in job fields parsed from a JSON array and answers whether a given field appears for
 * a job state or a job transition. Most checks find a field by name, compared case-insensitively
 * against a fixed label such as "Customer Phone", and then ask that field whether it belongs to
 * the state or transition. Each check returns true on the first match and false for an empty list.
 * The remaining checks, and the worker filter, go by the fields' visibility flags instead of
 * names.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class FormFieldList extends ArrayList<BuiltInJobField> {

    public FormFieldList() {
    }

    public FormFieldList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            BuiltInJobField field = new BuiltInJobField(JsonUtils.getJsonObject(array, i));
            add(field);
        }
    }

    /**
     * True when any worker-visible field is tied to the transition; fields hidden from the worker
     * are ignored even when they carry the transition.
     */
    public boolean hasTransition(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.isVisibleToWorker() && field.hasTransition(transition))
                return true;

        return false;
    }

    /**
     * Returns a new list of the worker-visible fields in their original order; states and
     * transitions play no part here.
     */
    public FormFieldList getVisibleToWorkerFields() {
        FormFieldList list = new FormFieldList();
        for (BuiltInJobField field : this) {
            if (field.isVisibleToWorker())
                list.add(field);
        }
        return list;
    }

    /**
     * The state-based name checks compare labels with equalsIgnoreCase, so "customer name" and
     * "CUSTOMER NAME" both match; they ignore visibility flags entirely.
     */
    public boolean hasCustomerName(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Name") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    public boolean hasCustomerEmail(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Email") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    public boolean hasCustomerPhone(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Phone") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    /**
     * Same pattern as the other state checks, keyed on the label "Amount"; there is no
     * transition-based counterpart for it.
     */
    public boolean hasAmount(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Amount") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    public boolean hasCustomerLocation(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Location") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    public boolean hasJobType(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Job Type") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    public boolean hasDescription(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Description") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    /**
     * Matches only the exact label "Scheduled Time", ignoring case; a label with different spacing
     * or wording is not found.
     */
    public boolean hasScheduledTime(JobState jobState) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Scheduled Time") &&
                    field.hasJobState(jobState))
                return true;

        return false;
    }

    /**
     * The transition-based name checks mirror the state ones above, using hasTransition in place
     * of hasJobState; unlike hasTransition on the list, they ignore worker visibility.
     */
    public boolean hasCustomerPhone(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Phone") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    public boolean hasCustomerEmail(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Email") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    public boolean hasCustomerName(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Name") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    public boolean hasScheduledTime(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Scheduled Time") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    public boolean hasCustomerLocation(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Customer Location") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    /**
     * Returns at the first field that matches both the label and the transition, so any later
     * duplicate labels are never inspected.
     */
    public boolean hasJobType(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Job Type") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    public boolean hasDescription(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.getName().equalsIgnoreCase("Description") &&
                    field.hasTransition(transition))
                return true;

        return false;
    }

    /**
     * Customer-side counterpart of hasTransition: true as soon as any customer-visible field is
     * tied to the transition.
     */
    public boolean hasVisibleToCustomer(JobTransition transition) {
        for (BuiltInJobField field : this)
            if (field.isVisibleToCustomer() &&
                    field.hasTransition(transition))
                return true;

        return false;
    }
}
