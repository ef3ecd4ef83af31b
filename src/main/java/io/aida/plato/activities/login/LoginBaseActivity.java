/*
 * Login screens share these two steps: leaving the login flow after success or skip, and reporting
 * a failed login. Both rely on level and strings inherited from PreviewActivity.
 */
package io.aida.plato.activities.login;

import com.facebook.login.LoginManager;

import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.util.Toaster;

public abstract class LoginBaseActivity extends PreviewActivity {

    protected void showSettingsMenu() {
        // The flag is stored before routing so the router can send the user to profile completion
        // instead of home.
        io.aida.plato.PrefsStore.setShouldCompleteProfile(this, true);
        SplashRouter.route(SplashRouter.ACTION_PROFILE_OR_HOME, this, level);
        // Finishing removes the login screen from the back stack once routing has started.
        finish();
    }

    protected void onLoginFailed(int statusCode) {
        //reset
        LoginManager.getInstance().logOut();

        // 403 means the account is locked; every other status code gets the generic error.
        if (statusCode == 403) {
            Toaster.show(this, strings.getString("login.message.locked"));
        } else {
            Toaster.show(this, strings.getString("login.message.error"));
        }
    }

}
