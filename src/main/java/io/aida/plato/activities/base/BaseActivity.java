/*
 * Base activity that reads a required "level" parcelable from the launching intent and builds the
 * theme and string resolver from it, so subclasses can use theme and strings once super.onCreate
 * returns. When the intent asks for it, it also clears a notification and records a push-open
 * analytics event. Between onStart and onStop the activity is registered on the default EventBus.
 * Each PushMessage posted there is shown as an alert dialog on the main thread, and is recorded in
 * analytics when it carries an id.
 */
package io.aida.plato.activities.base;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;

import de.greenrobot.event.EventBus;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.components.gcm.PushMessage;
import io.aida.plato.model.AnalyticsEvent;
import io.aida.plato.model.Notification2;
import io.aida.plato.model.ResourceUri;
import io.aida.plato.repository2.AnalyticsService;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.StringUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The theme applied to the activity.
     */
    protected ThemeHelper theme;
    protected Level level;
    public StringResolver strings;
    protected Bundle extras;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The intent must carry extras holding a "level" parcelable; every later step in this
        // method is built from that level.
        extras = getIntent().getExtras();
        level = extras.getParcelable("level");

        if (level == null) {
            throw new RuntimeException("Cannot work without a level");
        }

        // -1 means there is no notification to close. Any other value is passed to
        // NotificationManager.cancel, so an intent carrying 7 removes notification 7 from the
        // tray.
        int closeId = extras.getInt("close_notification_id", -1);

        if (closeId != -1) {
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(Service.NOTIFICATION_SERVICE);
            notificationManager.cancel(closeId);
        }

        //track push event
        boolean trackPush = extras.getBoolean("track_push", false);
        String notificationId = extras.getString("notification_id", null);
        // The event is saved only when the flag is set and a notification id is also present; the
        // attendee identity stored in preferences becomes the event's user.
        if (trackPush) {
            if (notificationId != null) {
                AnalyticsService analyticsService = new AnalyticsService(this, level);
                String id = PrefsStore.getAttendeeIdentity(this);
                analyticsService.save(AnalyticsEvent.create("Notification", id, null, notificationId));
            }
        }

        // The theme must exist before the status bar block below, which reads its primary dark
        // colour.
        theme = new ThemeHelper(this, level);

        // setStatusBarColor exists only from Lollipop, so older versions keep the default bar. The
        // system-bar-backgrounds flag is needed for the colour to apply, and translucent status is
        // cleared so it does not override it.
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getPrimaryDarkColor());
        }

        strings = new StringResolver(this, level);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with onStop, so push messages reach the activity only while it is
        // started; EventBus delivers them to onEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop stops events from reaching an activity that is no
        // longer started.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The delivering thread is not assumed here, so the dialog is built and shown through a
     * handler on the main looper.
     */
    public void onEvent(final PushMessage message) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setMessage(message.message).setTitle(message.title);
                // A Show/Cancel pair appears only when the link is non-blank and its ResourceUri
                // is neither non-actionable nor informational. Otherwise a single Ok button is
                // shown, and back or an outside touch cannot dismiss the dialog.
                if (StringUtils.isNotBlank(message.link) && !new ResourceUri(message.link).isNonActionable() && !new ResourceUri(message.link).isInformational()) {
                    String positiveButtonText = "Show";
                    builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            String messagePayloadUri = message.link;
                            ResourceUri resourceUri = new ResourceUri(messagePayloadUri);
                            // buildIntent can return null for a link it cannot route; tapping Show
                            // then only closes the dialog.
                            Intent intent = Notification2.buildIntent(BaseActivity.this, resourceUri, level);
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    });
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                } else {
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.setCancelable(false);
                }

                AlertDialog dialog = builder.create();

                dialog.show();
                //track push event
                if (message.id != null) {
                    // Only messages with an id are recorded, and this happens after the dialog is
                    // shown. It uses the same "Notification" event name as the intent-based
                    // tracking in onCreate.
                    AnalyticsService analyticsService = new AnalyticsService(BaseActivity.this, level);
                    String attendeeId = PrefsStore.getAttendeeIdentity(BaseActivity.this);
                    analyticsService.save(AnalyticsEvent.create("Notification", attendeeId, null, message.id));
                }

            }
        });
    }

    /**
     * The app font, for views that take no theme style.
     */
    public Typeface getTypeface() {
        return FontUtils.getDefaultTypeface(this);
    }

    /**
     * Wraps any adapter so that its items slide in from the bottom as they appear.
     */
    public jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter createAdapter(RecyclerView.Adapter wrapped) {
        return new jp.wasabeef.recyclerview.adapters.SlideInBottomAnimationAdapter(wrapped);
    }
}
