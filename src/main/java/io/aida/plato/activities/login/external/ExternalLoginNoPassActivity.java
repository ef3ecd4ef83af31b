/*
 * Signs a user in with a single external identifier and no password. loadSettings inflates the
 * layout, creates a UserManager for the current level and shows the skip button only when the site
 * config allows skipping. The login button and the id field's Done key both call switchMode, which
 * rejects a blank id and otherwise calls loginExternal behind the overlay. A success, or a tap on
 * skip, goes to showSettingsMenu. A failure hides the overlay, logs out the Facebook LoginManager
 * session and shows one general error. refresh applies the status bar color, typefaces, theme
 * styling and localized hint and label text.
 */
package io.aida.plato.activities.login.external;

import android.annotation.TargetApi;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ExternalLoginNoPassActivity extends LoginBaseActivity {

    private EditText externalIdField;
    private Button loginButton;
    private View loginContainer;
    private TextView overlayText;
    private View overlay;
    private UserManager authApi;
    private Button skipLoginButton;

    @Override
    public void loadSettings() {

        // Unlike the email screen, this one sets no title and plays no entrance animation.
        setContentView(R.layout.external_login_no_pin);
        authApi = new UserManager(this, level);

        loginButton = (Button) findViewById(R.id.login);
        externalIdField = (EditText) findViewById(R.id.external_id);
        skipLoginButton = (Button) findViewById(R.id.skip_login);

        overlay = findViewById(R.id.overlay);
        loginContainer = findViewById(R.id.login_container);

        overlayText = (TextView) findViewById(R.id.overlay_text);

        Site site = level.getSiteProvider(this).getSite();
        // GONE removes the skip button from the layout whenever the app config does not allow
        // skipping.
        skipLoginButton.setVisibility(site.getAppConfig().getCanSkipLogin() ? View.VISIBLE : View.GONE);

    }

    @Override
    public void setupViews() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        externalIdField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The id field is the only input, so its Done key submits directly; returning
                // false still lets the default keyboard handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                return false;
            }
        });

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the overlay text here, since refresh on this screen never sets a
                // logging-in label.
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });

    }

    @Override
    protected void reload() {

    }

    // Logs in with the entered external id, no password needed
    private void switchMode() {
        final String externalId = externalIdField.getText().toString();

        // Only emptiness is checked. An id of only spaces is rejected, but any other text is
        // accepted without a format check.
        if (externalId.trim().isEmpty()) {
            Toaster.show(ExternalLoginNoPassActivity.this, strings.get("login.external.message_validation"));
            return;
        }

        overlay.setVisibility(View.VISIBLE);

        // Sends the raw field text, so spaces around a non-blank id are kept in the request.
        authApi.loginExternal(externalId, new ErrorCallback<Attendee>() {
            @Override
            public void onResult(boolean success, int intErrorCode, Attendee data) {
                if (success) {
                    showSettingsMenu();
                }
                else {
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    // intErrorCode is not looked at, so every failure shows the same message; this
                    // differs from the email screen, which forwards the code to onLoginFailed.
                    Toaster.show(ExternalLoginNoPassActivity.this, strings.get("login.external.message_error"));
                }
            }
        });


    }

    @TargetApi(21)
    @Override
    public void refresh() {
        // The runtime check keeps the API 21 status bar calls off older devices, and clearing the
        // translucent flag lets the color take effect.
        if (AppConstants.sdkVersion >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        // The skip button gets the custom typeface here, because it is not part of the styleFields
        // list below.
        skipLoginButton.setTypeface(getTypeface());
        externalIdField.setTypeface(getTypeface());

        theme.styleButtons(Arrays.asList(loginButton));
        // Only the id field gets field styling and only the login button gets button styling, so
        // the skip button keeps its default look apart from its typeface.
        theme.styleFields(loginContainer, Arrays.asList(externalIdField));

        externalIdField.setHint(strings.get("login.external.id_hint"));
        loginButton.setText(strings.get("login.labels.login"));
        skipLoginButton.setHint(strings.get("login.labels.skip"));
    }

}
