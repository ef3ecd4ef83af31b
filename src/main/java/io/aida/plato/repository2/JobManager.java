/*
 * Loads job lists for one job state. It adds service-provider and job-state filters to the base
 * list URL and keeps the results in a JobStateJobTable for that state.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.repository2.base.Syncable;
import io.aida.plato.store.JobStateJobTable;

public class JobManager extends BaseItemManager<JobList> implements Syncable<JobList> {

	private final String jobStateId;

	public JobManager(Context context, String siteId, Level apiConfig, String jobStateId) {
		super(context, siteId, apiConfig, new JobStateJobTable(context, siteId, apiConfig, jobStateId));
		this.jobStateId = jobStateId;
	}

	protected String getResourceName() {
		return "jobs";
	}

	/**
	 * The suffix starts with "&", so it relies on the base URL already having a query string. For
	 * job state "7" it adds "&service_provider=true&job_state_id=7".
	 */
	@Override
	protected String buildUrl(String userId, String filter) {
		return super.buildUrl(userId, filter) + "&service_provider=true&job_state_id=" + jobStateId;
	}
}
