package io.aida.plato.activities.login;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.b_2;

import io.aida.plato.Level;
import io.aida.plato.activities.base.StringResolver;

public class LoginDialog {

    /**
     * Asks the user to log in; confirming posts a FirstTimeLoginEvent for this level, and
     * cancelling only closes the dialog.
     */
    public static void showLoginDialog(final Context context, final Level level) {
        final StringResolver strings = new StringResolver(context, level);
        b_2.a_2 customDialog = new b_2.a_2(context);
        customDialog.b(strings.getString("login.alert.message")).a(strings.getString("login.labels.login"));
        customDialog.a(strings.getString("login.alert.btn"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only posts the event; whoever handles FirstTimeLoginEvent starts the login.
                de.a.a.c_2.a().c(new FirstTimeLoginEvent(level));
            }
        });
        customDialog.b(strings.getString("login.alert.cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        b_2 dialog = customDialog.b();
        dialog.show();
    }

}
