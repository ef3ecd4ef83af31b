/*
 * Registers a new account from a name, email and password, with a link back to the login screen.
 * loadSettings inflates the layout and binds the views, setupViews wires submission and
 * navigation, and refresh applies theme and localized text. Submission through switchMode
 * validates locally, then calls registerWithPassword asynchronously behind an overlay. Success
 * moves on to showSettingsMenu; failure hides the overlay and shows one fixed error message.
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

import com.facebook.login.LoginManager;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EmailPasswordSignupActivity extends LoginBaseActivity {

    private Button signUpButton, loginButton;
    private UserManager authManager;
    private TextView overlayText;
    private EditText nameField, emailField, passwordField;
    private View overlayView, loginContainer;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_password_signup);

        authManager = new UserManager(this, level);
        signUpButton = (Button) findViewById(R.id.sign_up);
        loginButton = (Button) findViewById(R.id.login);
        emailField = (EditText) findViewById(R.id.email);
        nameField = (EditText) findViewById(R.id.name);
        passwordField = (EditText) findViewById(R.id.password);
        overlayView = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void setupViews() {

        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        // Done on the password keyboard works the same as tapping sign up, and returning false
        // lets the default editor-action handling continue.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EmailPasswordSignupActivity.this, EmailPasswordLoginActivity.class);
                // Passing isChild as true makes the login screen show its sign-up link and hide
                // skip, so the user can come back here. Finish drops this screen from the back
                // stack.
                new IntentBuilder(intent).put("level", level).put("isChild", true).build();
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Name, email and password must all be non-blank after trimming, and the trimmed email must
     * pass isValidEmail; otherwise only a validation toast appears and no request is made. The
     * untrimmed field text is what goes to registerWithPassword.
     */
    private void switchMode() {

        String name = nameField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        if (email.trim().isEmpty() || password.trim().isEmpty() || name.trim().isEmpty() || !StringUtils.isValidEmail((CharSequence) email.trim())) {

            Toaster.show(this, strings.get("sign_up.message.validation"));

        } else {

            // The overlay stays visible on success and is hidden only on failure, so the form
            // cannot be resubmitted while the request runs.
            overlayView.setVisibility(View.VISIBLE);

            authManager.registerWithPassword(name, email, password, new ErrorCallback<Attendee>() {
                @Override
                public void onResult(boolean status, int errorCode, Attendee attendee) {
                    if (status) {
                        showSettingsMenu();
                    } else {
                        overlayView.setVisibility(View.GONE);
                        // On failure any Facebook SDK login session is cleared as well. The error
                        // code is not examined, so every failure shows the same
                        // sign_up.message.error text.
                        LoginManager.getInstance().logOut();
                        Toaster.show(EmailPasswordSignupActivity.this, strings.get("sign_up.message.error"));
                    }

                }
            });

        }

    }

    @Override
    @TargetApi(21)
    public void refresh() {

        if (AppConstants.sdkVersion >= 21) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        theme.styleButtons(Arrays.asList(signUpButton));

        // Name, email, password and the login link get text styling; only the sign-up button gets
        // button styling.
        theme.styleTextViews(loginContainer, Arrays.<TextView>asList(emailField, passwordField, nameField, loginButton));

        emailField.setHint(strings.get("sign_up.labels.email"));
        passwordField.setHint(strings.get("sign_up.labels.password"));
        loginButton.setText(strings.get(("login.labels.login")));
        signUpButton.setHint(strings.get("sign_up.labels.sign_up"));
        nameField.setHint(strings.get("sign_up.labels.name"));
    }

    @Override
    protected void reload() {

    }

}
