/*
 * Registers this device's push token with the server for a given level and stores the subscriber
 * ID that the server returns. The request is sent with a callback, so register returns at once and
 * the answer arrives later in the JSON handler.
 */
package io.aida.plato.components.gcm;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Attendee;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class TokenRegistrar {

    public static void register(final Context context, final Level level, final String appToken) {

        Attendee user = (new UserManager(context, level)).getCurrentUser();
        // With no signed-in user, the request is sent with an empty user_id and a null user.
        final String userId = (user != null) ? user.getId() : "";

        HttpRequestFactory.create(context.getApplicationContext(), user)
            .load(level.getEndpointUrl(null, "push/subscribers.json"))
            .setBodyParameter("proto", "gcm")
            .setBodyParameter("device_id", PrefsStore.getDeviceId(context))
            .setBodyParameter("user_id", userId)
            .setBodyParameter("token", appToken)
            .asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onSuccess(String json) {
                    JSONObject container = JsonUtils.parse(json);
                    String deviceId = JsonUtils.getString(container, "id");
                    // The id field of the response becomes the stored push identity.
                    PrefsStore.setPushIdentity(context, deviceId);
                }
                // A failed request is ignored, and the stored push identity stays as it was.
                @Override
                protected void onFailure(int statusCode, String statusText) {
                }
            });

    }
}
