/*
 * Fetches a messaging token for the app's sender ID and sends it to the server through the token
 * registrar. It records in the default shared preferences whether that step finished without an
 * exception. Whatever the outcome, it then sends a local registrationComplete broadcast so that
 * waiting screens can react.
 */
package io.aida.plato.components.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import io.aida.plato.AppConstants;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    // Topic channels; not used for subscriptions
    private static final String[] topics = {"global"};

    @Override
    protected void onHandleIntent(Intent intent)
    {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        try {
            // Locks on the TAG string constant, so within the process only one thread at a time
            // runs the fetch-and-send block.
            synchronized (TAG) {
                InstanceID instanceID = InstanceID.getInstance(this);
                String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                Log.i(TAG, "GCM Registration Token received");
                sendTokenToServer(token);
                // The token registrar sends its request with a callback, so this flag records that
                // the token was handed off, not what the server replied.
                sharedPreferences.edit().putBoolean("sentTokenToServer", true).apply();
            }
        } catch(Exception e) {
            // Any failure while fetching the token or starting the request sets the flag to false.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean("sentTokenToServer", false).apply();
        }
        // Broadcast that registration has completed.
        Intent registrationComplete = new Intent("registrationComplete");
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);


    }

    private void sendTokenToServer(String token) {
        TokenRegistrar.register(this, AppConstants.defaultLevel, token);
    }



}
