/*
 * Shows a prompt asking the user to log in. Confirming posts a FirstTimeLoginEvent on the default
 * EventBus carrying the given level, for whatever subscriber is registered to handle it;
 * cancelling only closes the dialog.
 */
package io.aida.plato.activities.login;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;

public class LoginDialog {

    public static void showLoginDialog(final Context context, final Level level) {
        // Labels come from the resolver built for this level, so the dialog text follows that
        // level's strings.
        final StringResolver strings = new StringResolver(context, level);
        AlertDialog.Builder customDialog = new AlertDialog.Builder(context);
        customDialog.setMessage(strings.getString("login.alert.message")).setTitle(strings.getString("login.labels.login"));
        customDialog.setPositiveButton(strings.getString("login.alert.btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog does not start the login itself; it only posts the event, so nothing
                // happens unless a subscriber is registered when the button is tapped.
                de.greenrobot.event.EventBus.getDefault().post(new FirstTimeLoginEvent(level));
            }
        });
        // Cancel has no action beyond the dialog's default dismissal.
        customDialog.setNegativeButton(strings.getString("login.alert.cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = customDialog.create();
        dialog.show();
    }

}
