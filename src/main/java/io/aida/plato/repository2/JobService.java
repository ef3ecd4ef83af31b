/*
 * Job-specific BaseItemManager for the "jobs" resource, backed by a JobStateJobTable, with two
 * direct network calls. createJob assembles a JSON body from the customer fields, category,
 * schedule and optional location and POSTs it to the resource URL; loadJob fetches one job by id.
 * Both need a current user from the inherited userManager and report through a Callback, wrapping
 * a successful response body in a Job.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Job;
import io.aida.plato.model.JobList;
import io.aida.plato.model.Location2;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.JobStateJobTable;
import io.aida.plato.util.DateUtils;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class JobService extends BaseItemManager<JobList> {

    /**
     * Resource name read by the base class and by createJob when building its URL.
     */
    @Override
    protected String getResourceName() {
        return "jobs";
    }

    public JobService(Context context, String resourceKey, Level session) {
        // The local store is a JobStateJobTable built with the same key and session plus an empty
        // final argument.
        super(context, resourceKey, session, new JobStateJobTable(context, resourceKey, session, ""));
    }

    public void createJob(String customerName, String customerPhone, String customerEmail,
                          String localisedDescription, Date scheduledAt, String jobCategoryId,
                          Location2 location, JSONObject additionalFields, final Callback<Job> callback){
        // Without a signed-in user the callback gets (false, null) at once and no request is made.
        Attendee attendee = this.userManager.getCurrentUser();
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }
        // Nested objects: the description goes under localised_description.default_ln, the
        // category under job_category.id, and scheduledAt is formatted by DateUtils.format into
        // scheduled_time.
        JsonBuilder jsonBuilder = new JsonBuilder()
                .put("customer_name", customerName)
                .put("customer_phone", customerPhone)
                .put("customer_email", customerEmail)
                .put("localised_description", new JsonBuilder().put("default_ln", localisedDescription).build())
                .put("job_category", new JsonBuilder().put("id", jobCategoryId).build())
                .put("scheduled_time", DateUtils.format(scheduledAt))
                .put("additional_fields", additionalFields);
        // job_location is added only when a location is given; with null the body carries no
        // job_location key at all.
        if(location != null){
            jsonBuilder.put("job_location", new JsonBuilder()
                    .put("address", location.getAddress())
                    .put("lat", location.getLat())
                    .put("lng", location.getLng())
                    .build());
        }

        JSONObject jsonObject = jsonBuilder.build();

        // Posts to UrlBuilder.buildUrl for this level and "jobs", converting the org.json body
        // into a Gson JsonObject for setJsonObjectBody.
        final String url = UrlBuilder.buildUrl(this.level, this.getResourceName());
        ((com.koushikdutta.ion.builder.Builders.Any.F) HttpRequestFactory.create(this.context.getApplicationContext(), attendee)
            .load("POST", url)
            .setJsonObjectBody((com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(jsonObject.toString())))
            .asString()
            .withResponse()
            .setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String rawJsonData) {
                    callback.onResult(false, null);
                }
                @Override
                protected void onSuccess(String jsonData) {
                    // The response text is parsed into a JSONObject and wrapped as a Job; on
                    // failure the status code is dropped and callers see only (false, null).
                    Job job = new Job(JsonUtils.toJsonObject(jsonData));
                    callback.onResult(true, job);
                }
            });
    }

    public void loadJob(String jobId, final Callback<Job> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }
        // The query string travels inside the path argument, e.g. jobId "42" gives
        // "jobs/42.json?service_provider=true" passed to urlBuilder.url.
        final String url = urlBuilder.url(this.level, "jobs/"+jobId+".json?service_provider=true");
        HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonData) {
                        Job job = new Job(JsonUtils.toJsonObject(jsonData));
                        callback.onResult(true, job);
                    }
                });
    }
}
