/*
 * Handles job reports under the "job_reports" resource with an empty default suffix, caching job
 * states in a JobStateCacheTable. fetchReport asks the server for one report on one day and does
 * not store the result. It parses the JSON array body into a JobSectionGroupList for the callback,
 * and a failed request passes false with null.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.JobReport;
import io.aida.plato.model.JobSectionGroupList;
import io.aida.plato.model.JobStateList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.JobStateCacheTable;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JobReportRepository extends BaseItemManager<JobStateList> {

    @Override
    protected String getResourceName() {
        return "job_reports";
    }

    public JobReportRepository(Context context, String instanceId, Level settings) {
        super(context, instanceId, settings, new JobStateCacheTable(context, instanceId, settings));
    }


    @Override
    protected String defaultSuffix() {
        return "";
    }

    public void fetchReport(Date requestedDate, JobReport report, final Callback<JobSectionGroupList> callback) {
        Attendee user = userManager.getCurrentUser();
        // A new formatter is made on every call, so no formatter instance is shared between
        // requests.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        // The appended "&date=" assumes buildUrl already produced a query string. The date is
        // formatted as day/month/year, for example 05/03/2024.
        String url = buildUrl(report.getId(), "report") + "&date=" + format.format(requestedDate);
        HttpRequestFactory.create(context.getApplicationContext(), user)
                .load(url)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String message) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The body is parsed as a JSON array, and the whole array becomes the
                // JobSectionGroupList.
                callback.onResult(true, new JobSectionGroupList(JsonUtils.parseArray(body)));
            }
        });
    }
}
