/*
 * Fetches the users of one location from the server and hands the raw response text to the caller,
 * without parsing or storing it. A current user from UserManager is required before any request is
 * made, and its absence is reported as (false, null).
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Location;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

public class LocationUserService {
    private final Context context;
    private final Level session;
    private final UserManager sessionStore;

    public LocationUserService(Context context, Level session) {
        this.context = context;
        this.session = session;
        this.sessionStore = new UserManager(context, session);
    }

    public void loadLocationUsers(Location location, String lastRecordTime, final Callback<String> callback){
        Attendee attendee = this.sessionStore.getCurrentUser();
        // No signed-in user: the callback gets (false, null) and no request is sent.
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }
        // E.g. location id 7 gives "/locations/7/location_users" passed to getJsonUrl;
        // lastRecordTime is sent as the multipart "state" parameter.
        final String url = this.session.getJsonUrl("/locations/" + location.getId() + "/location_users");
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(this.context.getApplicationContext(), attendee).load(url)
                .setMultipartParameter("state", lastRecordTime))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonData) {
                        // The body is passed on unparsed, so callers must parse it themselves.
                        callback.onResult(true, jsonData);
                    }
                });
    }
}
