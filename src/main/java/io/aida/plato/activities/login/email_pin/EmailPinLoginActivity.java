/*
 * Runs an email-and-pin sign-in screen. loadSettings inflates the layout, creates a UserManager
 * for the current level, looks up the views and shows the skip button only when the site config
 * allows it. setupViews sends both the login button and the pin field's Done key to switchMode,
 * which validates the input and calls loginWithEmail. A success, or a tap on skip, leads to
 * showSettingsMenu, while a failure hides the overlay and hands the error code to onLoginFailed.
 * Every view field is assigned in loadSettings, so setupViews and refresh depend on it having run
 * first.
 */
package io.aida.plato.activities.login.email_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EmailPinLoginActivity extends LoginBaseActivity {

    private EditText emailField;
    private EditText pinField;
    private Button loginButton;
    private View loginContainer;
    private TextView overlayText;
    private View overlay;
    /**
     * Bound to this activity and the inherited level when loadSettings runs, and used only for the
     * login request in switchMode.
     */
    private UserManager authApi;
    private Button skipLoginButton;
    private Button resetPinButton;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_pin_login);

        setTitle("Login with Email and Pin");

        authApi = new UserManager(this, level);

        loginButton = (Button) findViewById(R.id.login);
        emailField = (EditText) findViewById(R.id.email);
        pinField = (EditText) findViewById(R.id.pin);
        resetPinButton = (Button) findViewById(R.id.reset);
        skipLoginButton = (Button) findViewById(R.id.skip_login);

        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        Site site = level.getSiteProvider(this).getSite();
        // GONE rather than INVISIBLE, so a hidden skip button also takes no space in the layout.
        skipLoginButton.setVisibility(site.getAppConfig().getCanSkipLogin() ? View.VISIBLE : View.GONE);

        // Plays the entrance animation once each time loadSettings runs, sliding the whole form up
        // over 1000 ms.
        YoYo.with(Techniques.SlideInUp).duration(1000).playOn(loginContainer);
    }

    @Override
    public void setupViews() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits, so other keyboard actions do nothing here.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                // Returning false leaves the action unconsumed, so the keyboard's default Done
                // handling still runs after the login starts.
                return false;
            }
        });

        resetPinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailPinLoginActivity.this, EmailRequestResetPinActivity.class);
                // Passes the email text as typed, even if it is empty or invalid, so the reset
                // screen can prefill it.
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("email", emailField.getText().toString())
                        .build();
                startActivity(intent);
                // Finishing means the reset flow does not come back to this screen on Back.
                finish();
            }
        });

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the logging-in label set in refresh, so the overlay explains the pause
                // while showSettingsMenu runs without a login.
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });

    }

    @Override
    protected void reload() {

    }

    // Validates the email and pin, then logs in with them
    private void switchMode() {
        String email = emailField.getText().toString();
        String pin = pinField.getText().toString();

        // A pin made only of spaces counts as empty. The email is checked in trimmed form, but
        // loginWithEmail below receives the raw field text for both values.
        if (email.trim().isEmpty() || pin.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            Toaster.show(EmailPinLoginActivity.this, strings.get("login.message.validation"));
            return;
        }

        // The overlay stays up after a success while showSettingsMenu continues. Only the failure
        // branch hides it again so the form can be used.
        overlay.setVisibility(View.VISIBLE);
        authApi.loginWithEmail(email, pin, new ErrorCallback<Attendee>() {
            @Override
            public void onResult(boolean success, int intErrorCode, Attendee data) {
                if(success) {
                    showSettingsMenu();
                }
                else {
                    overlay.setVisibility(View.GONE);
                    // Error handling for a failed login, such as choosing a message, is left to
                    // the inherited onLoginFailed, which gets the code unchanged.
                    onLoginFailed(intErrorCode);
                }
            }
        });

    }

    @TargetApi(21)
    @Override
    public void refresh() {
        // The runtime check is what keeps these API 21 window calls off older devices; @TargetApi
        // only silences the lint warning.
        if(AppConstants.sdkVersion >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, hence these two flag changes first.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        emailField.setTypeface(getTypeface());
        pinField.setTypeface(getTypeface());

        theme.styleButtons(Arrays.asList(loginButton));
        // The skip and reset buttons get field styling, not button styling, so only the login
        // button looks like the primary action.
        theme.styleFields(loginContainer, Arrays.asList(emailField, pinField, skipLoginButton, resetPinButton));

        emailField.setHint(strings.get("login.labels.email"));
        pinField.setHint(strings.get("login.labels.pin"));
        loginButton.setText(strings.get("login.labels.login"));
        skipLoginButton.setHint(strings.get("login.labels.skip"));
        resetPinButton.setText(strings.get("login.labels.request_pin"));
        // Restores the overlay label used while a login request is pending.
        overlayText.setText(strings.get("login.labels.logging_in"));
    }

}
