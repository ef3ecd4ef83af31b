package io.aida.plato.components.gcm;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import de.greenrobot.event.EventBus;

import io.aida.plato.Plato;
import io.aida.plato.model.Notification2;

/**
 * Turns each incoming push message bundle into a shown notification, and tells an open screen.
 */
public class MyGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Any missing key yields null, which is passed on unchanged to the notification.
        String message = data.getString("message");
        String title = data.getString("title");
        String image = data.getString("image_url");
        String link = data.getString("link_url");
        String id = data.getString("id");

        Log.d("MyGcmListenerService", "From: " + from);
        Log.d("MyGcmListenerService", "Message: " + message);
        Log.d("MyGcmListenerService", "Image: " + image);
        Log.d("MyGcmListenerService", "Link: " + link);
        Log.d("MyGcmListenerService", "Notification Id: " + id);

        sendNotification(title, message, image, link, id);
        // A screen of the app that is open shows the message in a dialog as well.
        EventBus.getDefault().post(new PushMessage(message, title, image, link, id, null));
    }

    private void sendNotification(String title, String message, String image, String link, String id) {

        // Notifications are shown for the current level, not the level used at registration.
        Notification2.show(this, Plato.getLevel(), title, message, image, link, null, id);
    }
}
