/*
 * Describes a fixed job field parsed from JSON: its name, whether it is mandatory, who may see it,
 * and the job states and transitions it applies to. Callers tell which built-in field it is
 * through the is* checks, which compare the name against fixed labels. They use hasJobState or
 * hasTransition to decide whether the field takes part in a given state or transition.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class BuiltInJobField extends JsonModel {
    private final String id;
    private final String name;
    private final boolean mandatory;
    private final boolean visibleToWorker;
    private final boolean visibleToCustomer;
    private final JobTransitionList jobTransitions;
    private final JobStateList jobStates;

    public BuiltInJobField(JSONObject object) {
        super(object.toString());
        this.id = JsonUtils.getString(object, "id");
        this.name = JsonUtils.getString(object, "name");
        // Absent flags default to optional and to visible for both workers and customers.
        this.mandatory = JsonUtils.getBoolean(object, "mandatory", false);
        this.visibleToWorker = JsonUtils.getBoolean(object, "visible_to_worker", true);
        this.visibleToCustomer = JsonUtils.getBoolean(object, "visible_to_customer", true);
        this.jobTransitions = new JobTransitionList(JsonUtils.getJSONArray(object, "job_transitions"));
        this.jobStates = new JobStateList(JsonUtils.getJSONArray(object, "job_states"));
    }

    /**
     * Matches by id, so a different JobState instance with the same id counts; an empty state list
     * gives false.
     */
    public boolean hasJobState(JobState jobState) {
        for (JobState j : jobStates) {
            if (j.getId().equals(jobState.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each label check is exact and case sensitive, so "customer name" does not match "Customer
     * Name".
     */
    public boolean isCustomerName() {
        return this.name.equals("Customer Name");
    }

    public boolean isCustomerEmail() {
        return this.name.equals("Customer Email");
    }

    public boolean isCustomerPhone() {
        return this.name.equals("Customer Phone");
    }

    public boolean isAmount() {
        return this.name.equals("Amount");
    }

    public boolean isLocation() {
        return this.name.equals("Customer Location");
    }

    public boolean isJobType() {
        return this.name.equals("Job Type");
    }

    public boolean isDescription() {
        return this.name.equals("Description");
    }

    public boolean isScheduledTime() {
        return this.name.equals("Scheduled Time");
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

    public String getName() {
        return name;
    }

    /**
     * Uses the same id-based lookup as hasJobState, over the field's transitions.
     */
    public boolean hasTransition(JobTransition transition) {
        for (JobTransition jt : jobTransitions) {
            if (jt.getId().equals(transition.getId())) {
                return true;
            }
        }

        return false;
    }
}
