/*
 * Lets a user sign in with an email and password, and links to the sign-up and password-reset
 * screens. loadSettings inflates the layout, binds the views into fields and decides which
 * optional buttons show; setupViews attaches the handlers; refresh applies theme colours and
 * localized labels. Submitting, by button or the keyboard's done action, goes through switchMode,
 * which validates locally and then calls loginWithPassword asynchronously, keeping a full-screen
 * overlay up while the request runs. The reset and sign-up handlers finish this screen after
 * starting the next one, so it leaves the back stack.
 */
package io.aida.plato.activities.login.email_password;

import android.annotation.TargetApi;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class EmailPasswordLoginActivity extends LoginBaseActivity {

    private Button loginButton, signUpButton, skipButton, resetButton;
    private UserManager authManager;
    private TextView overlayText;
    private EditText emailField, passwordField;
    private View overlayView, loginContainer;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_password_login);

        // The manager is built with the current level, and switchMode is the only place in this
        // class that uses it.
        authManager = new UserManager(this, level);
        loginButton = (Button) findViewById(R.id.login);
        resetButton = (Button) findViewById(R.id.reset);
        signUpButton = (Button) findViewById(R.id.sign_up);
        skipButton = (Button) findViewById(R.id.skip_login);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        overlayView = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        Site site = level.getSiteRepository(this).getSite();
        // Login screens opened from sign-up pass isChild as true, and a missing extra counts as
        // false. The launching intent must carry extras, since the result of getExtras is used
        // directly.
        boolean isChild = getIntent().getExtras().getBoolean("isChild", false);
        signUpButton.setVisibility(isChild ? View.VISIBLE : View.GONE);

        // Skip shows only when this is not a child screen and the site's app config allows
        // skipping. With isChild false and skipping allowed it is VISIBLE; with isChild true, or
        // skipping disallowed, it is GONE.
        skipButton.setVisibility(isChild || !site.getAppConfig().getCanSkipLogin() ? View.GONE : View.VISIBLE);

    }

    @Override
    public void setupViews() {

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        // Pressing done on the password keyboard submits just like the login button. Returning
        // false leaves the action unconsumed, so the system's default handling still runs.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                return false;
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email typed so far is carried over so the reset-request screen can start
                // pre-filled with it.
                Intent intent = new Intent(EmailPasswordLoginActivity.this, EmailRequestResetPasswordActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .put("email", emailField.getText().toString())
                        .build();
                startActivity(intent);
                finish();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailPasswordLoginActivity.this, EmailPasswordSignupActivity.class);
                new IntentBuilder(intent)
                        .put("level", level)
                        .build();
                startActivity(intent);
                finish();
            }
        });


        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping reuses the login overlay with its own message, then goes straight to
                // showSettingsMenu without sending any credentials.
                overlayText.setText(strings.get("login.labels.skipping_login"));
                overlayView.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });
    }

    /**
     * Both fields must be non-blank after trimming, and the trimmed email must pass isValidEmail;
     * otherwise only a validation toast appears and nothing is sent. For example, a password of
     * three spaces trims to empty and is rejected. The checks use trimmed text, but the raw field
     * contents are what reach loginWithPassword.
     */
    private void switchMode() {

        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (email.trim().isEmpty() || password.trim().isEmpty() || !StringUtils.isValidEmail((CharSequence) email.trim())) {

            Toaster.show(this, strings.get("login.message.validation"));

        } else {

            // The overlay covers the form while the request is in flight. It is hidden again only
            // on failure, so on success it stays up while showSettingsMenu takes over.
            overlayView.setVisibility(View.VISIBLE);

            authManager.loginWithPassword(email, password, new ErrorCallback<Attendee>() {
                @Override
                public void onResult(boolean status, int errorCode, Attendee attendee) {
                    if (status) {
                        showSettingsMenu();
                    } else {
                        overlayView.setVisibility(View.GONE);
                        // The error code from the callback is passed on to onLoginFailed for
                        // handling.
                        onLoginFailed(errorCode);
                    }

                }
            });

        }

    }

    @Override
    @TargetApi(21)
    public void refresh() {

        // The @TargetApi annotation only affects lint, so this runtime check is what keeps the API
        // 21 window calls off older devices. Translucent status is cleared and system-bar
        // background drawing is enabled because setStatusBarColor has no effect otherwise.
        if (AppConstants.sdkVersion >= 21) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        theme.styleButtons(Arrays.asList(loginButton));

        // Email, password and the three secondary buttons get text styling against the login
        // container, while only the login button gets the button style.
        theme.styleTextViews(loginContainer, Arrays.<TextView>asList(emailField, passwordField, signUpButton, resetButton, skipButton));

        emailField.setHint(strings.get("login.labels.email"));
        passwordField.setHint(strings.get("login.labels.password"));
        loginButton.setText(strings.get("login.labels.login"));
        signUpButton.setText(strings.get("login.labels.create_account"));
        skipButton.setText(strings.get("login.labels.skip"));
        resetButton.setText(strings.get("login.labels.forgot_password"));

        // This is the default overlay message; the skip handler replaces it with its own text.
        overlayText.setText(strings.get("login.labels.logging_in"));
    }

    @Override
    protected void reload() {

    }

}
