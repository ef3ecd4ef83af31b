/*
 * Queues analytics events in a local dirty-item repository and later sends the dirty events to the
 * server in one POST, deleting the sent ones once the server accepts them. save, remove, sync and
 * upload each wrap their work in an ActionCallback handed to Dispatcher.dispatch, so the caller
 * returns before the repository or network is touched. sync gathers the dirty events, turns each
 * into JSON and passes the array to upload. upload adds device fields and the current attendee's
 * credentials, then reports through a Callback; a success makes sync call remove for each event it
 * had read.
 */
package io.aida.plato.repository2;

import android.content.Context;
import android.os.Build;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.Attendee;
import io.aida.plato.store.UserDataPointRepository;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.Dispatcher;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonArrayBuilder;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsService {
    protected final Context context;
    protected final Level session;
    protected final DirtyItemRepository<AnalyticsEvent> analyticsRepository;
    private final UserManager sessionStore;

    public AnalyticsService(Context context, Level session) {
        this.context = context;
        this.session = session;
        // Events live in a UserDataPointRepository built with an empty final argument; sync reads
        // them back through findDirty.
        this.analyticsRepository = new UserDataPointRepository(context, session, "");
        // Supplies the current attendee whose credentials upload attaches to the request.
        this.sessionStore = new UserManager(context, session);
    }

    public void save(final AnalyticsEvent analyticsEvent){
        Dispatcher.dispatch(new ActionCallback() {
            @Override
            public void run() {
                // Saved with false as the second argument; sync later finds pending events through
                // findDirty on this same repository.
                analyticsRepository.save(analyticsEvent, false);
            }
        });
    }
    private void remove(final AnalyticsEvent analyticsEvent){
        Dispatcher.dispatch(new ActionCallback() {
            @Override
            public void run() {
                analyticsRepository.delete(analyticsEvent);
            }
        });
    }
    public void sync() {
        Dispatcher.dispatch(new ActionCallback() {
            @Override
            public void run() {
                // The list is final so the upload callback can delete exactly these events; events
                // saved after this read stay for a later sync.
                final ArrayList<AnalyticsEvent> events = analyticsRepository.findDirty();
                JsonArrayBuilder jsonArrayBuilder = new JsonArrayBuilder();
                for (AnalyticsEvent analyticsEvent : events) {
                    // Each event's toString output is parsed back into a JSONObject, so an event's
                    // string form has to be JSON for it to reach the array.
                    JSONObject jsonObject = JsonUtils.toJsonObject(analyticsEvent.toString());
                    jsonArrayBuilder.add(jsonObject);
                }
                JSONArray dataPoints = jsonArrayBuilder.build();
                upload(dataPoints, new Callback<String>() {
                    @Override
                    public void onResult(final boolean success, final String result) {
                        Dispatcher.dispatch(new ActionCallback() {
                            @Override
                            public void run() {
                                // On failure nothing is removed, so the same events are still
                                // found by findDirty on the next sync and are sent again.
                                if(success){
                                    for (AnalyticsEvent event : events) {
                                        remove(event);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    public void upload(final JSONArray dataPoints, final Callback<String> callback) {
        Dispatcher.dispatch(new ActionCallback() {
            @Override
            public void run() {
                // An empty array is reported as success with no request; in sync that removes
                // nothing, because the event list is empty too.
                if(dataPoints.length() == 0){
                    callback.onResult(true, null);
                    return;
                }
                // The current attendee is handed to HttpRequestFactory.create to build the request
                // for this upload.
                Attendee attendee = sessionStore.getCurrentUser();

                // Body shape: device_id from PrefsStore, device_model as "<manufacturer> <model>",
                // os_version as the Android release string, and data_points as the array built by
                // sync.
                JSONObject jsonObject = new JsonBuilder()
                        .put("device_id", PrefsStore.getDeviceId(context))
                        .put("device_model", getDeviceModel())
                        .put("os_version", Build.VERSION.RELEASE)
                        .put("data_points", dataPoints).build();

                // The URL is the session's feature JSON URL for "analytics" with a null first
                // argument; the org.json body is reserialised and parsed into a Gson JsonObject
                // because setJsonObjectBody takes Gson's type.
                String url = session.getFeatureJsonUrl(null, "analytics");
                ((com.koushikdutta.ion.builder.Builders.Any.F) HttpRequestFactory.create(context.getApplicationContext(), attendee)
                        .load("POST", url)
                        .setJsonObjectBody((com.google.gson.JsonObject) new com.google.gson.JsonParser().parse(jsonObject.toString())))
                        .asString()
                        .withResponse()
                        .setCallback(new JsonCallback() {
                            @Override
                            protected void onFailure(int statusCode, String valueResponse) {
                                // Both outcomes are dispatched again through Dispatcher before the
                                // caller's callback runs, and a null callback is skipped.
                                Dispatcher.dispatch(new ActionCallback() {
                                    @Override
                                    public void run() {
                                        if(callback != null){
                                            callback.onResult(false, null);
                                        }
                                    }
                                });
                            }

                            @Override
                            protected void onSuccess(final String jsonString) {
                                Dispatcher.dispatch(new ActionCallback() {
                                    @Override
                                    public void run() {
                                        if(callback != null) {
                                            callback.onResult(true, jsonString);
                                        }
                                    }
                                });
                            }
                        });
            }
        });
    }
    /**
     * Joins Build.MANUFACTURER and Build.MODEL with one space, e.g. manufacturer "M" and model "Q"
     * give "M Q"; if building the string throws, the empty string is returned.
     */
    private static String getDeviceModel() {
        String model = "";
        try {
            model = Build.MANUFACTURER + " " + Build.MODEL;

        } catch (Exception ignore) {

        }
        return  model;
    }
}
