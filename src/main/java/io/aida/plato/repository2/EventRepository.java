/*
 * Manages the event feature's session list, cached in an EventCalendarTable, under the "events"
 * resource with an empty default suffix. fetchRsvps loads the attendees who responded to one
 * event. It takes each element's nested "user" object, builds an AttendeeList from them and passes
 * that to the callback with true. A failed request passes false with null.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.SessionList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.EventCalendarTable;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventRepository extends BaseItemManager<SessionList> {
    @Override
    protected String getResourceName() {
        return "events";
    }

    public EventRepository(Context context, String featureId, Level settings) {
        super(context, featureId, settings, new EventCalendarTable(context, featureId, settings));
    }


    @Override
    protected String defaultSuffix() {
        return "";
    }

    public void fetchRsvps(String eventId, final Callback<AttendeeList> callback) {
        Attendee user = userManager.getCurrentUser();
        // Example: eventId "7" gives the path "events/7/rsvps", which jsonUrl resolves to a full
        // URL.
        String url = urlBuilder.jsonUrl(settings, String.format("events/%s/rsvps", eventId));
        HttpRequestFactory.create(context.getApplicationContext(), user)
                .load(url)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String message) {
                callback.onResult(false, null);
            }
            @Override
            protected void onSuccess(String body) {
                // The body must be a JSON array of RSVP records; only each record's "user" object
                // is kept.
                JSONArray json = JsonUtils.parseArray(body);
                AttendeeList attendees = new AttendeeList();
                for(int i = 0; i < json.length(); i++) {
                    // A record with no "user" object still adds an Attendee, built from an empty
                    // JSONObject, so the list length always matches the array length.
                    attendees.add(new Attendee(JsonUtils.getObject(JsonUtils.getObjectAt(json, i), "user", new JSONObject())));
                }
                callback.onResult(true, attendees);
            }
        });
    }
}
