/*
 * When the instance ID token is refreshed, starts the registration service, which fetches a new
 * token and sends it to the server.
 */
package io.aida.plato.components.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

    }
}
