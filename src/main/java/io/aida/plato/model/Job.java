/*
 * Immutable job read from a JSON object, with its category, location, worker and state built from
 * nested sub-objects, or from an empty object when one is missing. Besides accessors, it merges
 * edited additional fields into a new object. It also selects which of the current state's
 * transitions a worker or a customer may see, and orders jobs by their time.
 */
package io.aida.plato.model;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Job extends JsonModel implements Comparable
{
    final private String id;
    final private String externalId;
    final private String jobId;
    final private String customerId;
    final private String workerId;
    final private String description;
    final private Date time;
    final private Double amount;
    final private String customerName;
    final private String customerPhone;
    final private String customerEmail;
    final private Location2 location;
    final private Attendee worker;
    final private JobCategory category;
    final private JSONObject additionalFields;
    final private Date updatedTime;
    final private JobState state;
    final private boolean customerComplete;
    final private boolean workerComplete;


    /**
     * Casts to Job, so comparing with any other type throws ClassCastException; the ordering comes
     * from compareByTime.
     */
    @Override
    public int compareTo(Object other) {
        return compareByTime((Job) other);
    }


    public Job(JSONObject json)
    {
        super(json.toString());

        this.id = JsonUtils.getString(json, "id");
        this.externalId = JsonUtils.getString(json, "external_id");
        this.jobId = JsonUtils.getString(json, "job_id");
        this.customerId = JsonUtils.getString(json, "customer_id");
        this.workerId = JsonUtils.getString(json, "worker_id");
        this.description = JsonUtils.getString(json, "description");
        this.time = JsonUtils.getDate(json, "time");
        this.amount = JsonUtils.getDouble(json, "amount");
        this.customerName = JsonUtils.getString(json, "customer_name");
        this.customerPhone = JsonUtils.getString(json, "customer_phone");
        this.customerEmail = JsonUtils.getString(json, "customer_email");
        // Nested objects fall back to an empty JSONObject, so category, location, worker and state
        // are built even when their key is absent.
        this.category = new JobCategory(JsonUtils.getObject(json, "job_category", new JSONObject()));
        this.location = new Location2(JsonUtils.getObject(json, "job_location", new JSONObject()));
        this.worker = new Attendee(JsonUtils.getObject(json, "worker", new JSONObject()));
        this.additionalFields = JsonUtils.getObject(json, "additional_fields", new JSONObject());
        this.updatedTime = JsonUtils.getDate(json, "updated_time");
        this.state = new JobState(JsonUtils.getObject(json, "job_state", new JSONObject()));
        // Both completion flags default to false when missing.
        this.customerComplete = JsonUtils.getBoolean(json, "customer_complete", false);
        this.workerComplete = JsonUtils.getBoolean(json, "worker_complete", false);
    }

    public Date getUpdatedTime() {
        return updatedTime;
    }

    public Double getAmount() {
        return amount;
    }

    /**
     * A null amount gives ""; otherwise this is Java's Double text, e.g. 10 becomes "10.0" and
     * 12.5 becomes "12.5".
     */
    public String getAmountText() {
        return (amount == null ? "" : String.valueOf(amount));
    }

    public boolean isCustomerComplete() {
        return customerComplete;
    }


    public Attendee getWorker() {
        return worker;
    }

    /**
     * Checks that the nested worker has an id, not that it has a name.
     */
    public boolean hasWorkerName() {
        return StringUtils.isNotEmpty(worker.getId());
    }

    public boolean hasLocation() {
        return StringUtils.isNotEmpty(location.getAddress());
    }

    /**
     * Prefers the external id; e.g. an empty external id with job id "J7" gives "J7".
     */
    public String getDisplayId() { return StringUtils.isEmpty(externalId) ? jobId : externalId; }
    public Date getTime() { return time; }
    public String getId() { return id; }
    public String getDescription() { return description; }
    public String getCustomerName() { return customerName; }
    public String getCustomerPhone() { return customerPhone; }
    public JobCategory getCategory() { return category; }
    public JobState getState() { return state; }
    public String getCustomerEmail() { return customerEmail; }
    public String getAddress() { return location.getAddress(); }
    public Location2 getLocation() { return location; }
    public JSONObject getAdditionalFields() { return this.additionalFields; }

    /**
     * Missing keys yield "".
     */
    public String getAdditionalField(final String key) {
        return JsonUtils.getString(additionalFields, key, "");
    }

    /**
     * Builds a new object and leaves additionalFields as it is. Each existing key takes the
     * changed value if there is one, otherwise its old value; keys found only in changed are then
     * added. E.g. existing {a:1,b:2} with changed {b:3,c:4} gives {a:1,b:3,c:4}.
     */
    public JSONObject mergeAdditionalFields(final JSONObject changed) {
        JSONObject merged = new JSONObject();
        try {
            Iterator<String> keys = this.additionalFields.keys();
            while (keys.hasNext()) {
                String key = keys.next();

                if (changed.has(key)) {
                    merged.put(key, changed.get(key));
                } else {
                    merged.put(key, this.additionalFields.get(key));
                }
            }

            Iterator<String> changedKeys = changed.keys();
            while (changedKeys.hasNext()) {
                String changedKey = changedKeys.next();
                if (!merged.has(changedKey)) {
                    merged.put(changedKey, changed.get(changedKey));
                }
            }

        } catch (JSONException e) {
            // JSONException is rethrown unchecked, so callers need not catch it.
            throw new RuntimeException(e);
        }
        return merged;
    }

    /**
     * Filters the current state's transitions in their order. A worker-visible transition marked
     * assigned-only is kept for a non-null attendee only when the attendee's id equals workerId.
     * With a null attendee the assigned-only check is skipped, so every worker-visible transition
     * is kept.
     */
    public JobTransitionList getWorkerTransitions(final Attendee attendee) {
        JobTransitionList workerTransitions = new JobTransitionList();

        for (JobTransition transition: this.state.getTransitions()) {
            if (transition.isVisibleToWorker() && transition.isVisibleOnlyIfAssigned() && attendee != null) {
                if (attendee.getId().equals(this.workerId)) {
                    workerTransitions.add(transition);
                }
            } else if (transition.isVisibleToWorker()) {
                workerTransitions.add(transition);
            }
        }

        return workerTransitions;
    }

    /**
     * Same rule as getWorkerTransitions, using customer visibility and customerId.
     */
    public JobTransitionList getCustomerTransitions(final Attendee attendee) {
        JobTransitionList customerTransitions = new JobTransitionList();

        for (JobTransition transition: this.state.getTransitions()) {
            if (transition.isVisibleToCustomer() && transition.isVisibleOnlyIfAssigned() && attendee != null) {
                if (attendee.getId().equals(this.customerId)) {
                    customerTransitions.add(transition);
                }
            } else if (transition.isVisibleToCustomer()) {
                customerTransitions.add(transition);
            }
        }

        return customerTransitions;
    }

    /**
     * Returns 0 for equal times, -1 when this job is earlier, otherwise 1; e.g. 9:00 against 10:00
     * gives -1.
     */
    public int compareByTime(final Job another) {

        if (this.time.equals(another.time)) {
            return 0;
        }

        if (this.time.before(another.time)) {
            return -1;
        }

        return 1;
    }
}
