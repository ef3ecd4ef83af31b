/*
 * A move between two job states, parsed from JSON with its title, notices for worker and customer,
 * and three visibility flags. Job.getWorkerTransitions and getCustomerTransitions read these flags
 * to decide which transitions each role sees.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobTransition extends JsonModel
{
    final private String id;
    final private String fromStateId;
    final private String toStateId;

    final private String title;
    final private String workerNotice;
    final private String customerNotice;

    final private boolean visibleToWorker;
    final private boolean visibleToCustomer;
    final private boolean visibleOnlyIfAssigned;

    public JobTransition(JSONObject json)
    {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.fromStateId = JsonUtils.getString(json, "from_state_id");
        this.toStateId = JsonUtils.getString(json, "to_state_id");

        this.title = JsonUtils.getString(json, "title");
        this.workerNotice = JsonUtils.getString(json, "worker_notice");
        this.customerNotice = JsonUtils.getString(json, "customer_notice");

        // Visibility defaults to false for both roles, so a transition without these keys is
        // offered to nobody.
        this.visibleToWorker = JsonUtils.getBoolean(json, "visible_to_worker", false);
        this.visibleToCustomer = JsonUtils.getBoolean(json, "visible_to_customer", false);
        // Unlike the other flags this one defaults to true, restricting the transition to the
        // assigned worker or customer unless the JSON clears it.
        this.visibleOnlyIfAssigned = JsonUtils.getBoolean(json, "visible_only_if_assigned", true);
    }

    public String getCustomerNotice() {
        return customerNotice;
    }

    public String getToStateId() {
        return toStateId;
    }

    public String getWorkerNotice() {
        return workerNotice;
    }

    public String getId() { return id; }
    public String getTitle() { return title; }
    public boolean isVisibleToWorker() { return visibleToWorker; }
    public boolean isVisibleToCustomer() { return visibleToCustomer; }
    public boolean isVisibleOnlyIfAssigned() { return visibleOnlyIfAssigned; }

}
