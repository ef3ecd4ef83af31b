/*
 * Modal screen that sends the typed message as a notification through NotificationPublishService.
 * The action runs only for a user with an attendee identity and a non-empty trimmed message. On
 * success it shows a toast, sets RESULT_OK and closes the screen. Every other outcome shows a
 * toast and calls enableAction.
 */
package io.aida.plato.activities.timeline;

import android.os.Bundle;
import android.widget.TextView;

import io.aida.plato.PrefsStore;
import io.aida.plato.activities.navigation.ModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.NotificationPublishService;
import io.aida.plato.util.Toaster;

public class SendNotificationActivity extends ModalActivity {

    private NotificationPublishService poster;
    private TextView messageField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // level and strings are not declared in this class and come from ModalActivity.
        poster = new NotificationPublishService(this, level);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.timeline_post_message;
    }

    @Override
    protected String getTitleText() {
        return "Send Notification";
    }

    @Override
    protected void onActionClick() {
        if (PrefsStore.hasAttendeeIdentity(this)) {
            String message = messageField.getText().toString().trim();
            // The message is trimmed before this check, so a message made only of spaces counts as
            // empty.
            if (!message.isEmpty()) {
                poster.crublish(message, new Callback<Void>() {
                    @Override
                    public void onResult(boolean success, Void result) {


                        if (success) {
                            Toaster.show(SendNotificationActivity.this,strings.get("notification.message.success"));

                            setResult(RESULT_OK);
                            close();

                        } else {
                            Toaster.show(SendNotificationActivity.this, strings.get("notification.message.error"));
                            enableAction();
                        }
                    }
                });
            } else {
                Toaster.show(this, strings.get("notification.message.validation"));
                enableAction();
            }
        } else {
            Toaster.show(this, strings.get("login.alert.message"));
            enableAction();
        }
    }

    @Override
    public void refresh() {}

    @Override
    public void loadSettings() {
        // messageField is assigned only here, so onActionClick depends on loadSettings having run
        // first.
        messageField = (TextView) findViewById(R.id.message);
    }

    @Override
    public void setupViews() {

    }
}
