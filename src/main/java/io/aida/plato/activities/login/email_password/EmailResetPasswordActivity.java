/*
 * Completes a password reset by submitting the emailed code, the account email and a new password.
 * The email forwarded by the request screen is read in loadSettings and copied into the field in
 * setupViews. switchMode checks the fields and calls resetPassword asynchronously behind an
 * overlay. Success continues to showSettingsMenu; failure hides the overlay, clears any Facebook
 * SDK login session and shows a message chosen by the error code.
 */
package io.aida.plato.activities.login.email_password;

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
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EmailResetPasswordActivity extends LoginBaseActivity {

    private Button resetButton;
    private UserManager authManager;
    private TextView overlayText;
    private EditText emailField, passwordField, codeField;
    private View overlayView, loginContainer;
    /**
     * Email taken from the launching intent, or null when that extra is absent.
     */
    private String emailArg;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_reset_password);

        // Reading the extra here, before setupViews, makes it available for pre-filling the field
        // there.
        emailArg = getIntent().getExtras().getString("email");
        authManager = new UserManager(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        codeField = (EditText) findViewById(R.id.code);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        overlayView = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void setupViews() {

        // A null or blank argument leaves the email field empty for the user to fill in.
        if (StringUtils.isNotBlank(emailArg))
            emailField.setText(emailArg);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        // Done on the password keyboard submits the reset; returning false keeps the default
        // editor-action handling.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                return false;
            }
        });
    }

    private void switchMode() {

        String code = codeField.getText().toString();
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Code, email and password must all be non-blank after trimming, and the trimmed email
        // must be valid; otherwise a validation toast is shown and no request is made.
        if (code.trim().isEmpty() || password.trim().isEmpty() || email.trim().isEmpty() || !StringUtils.isValidEmail((CharSequence) email.trim())) {

            Toaster.show(this, strings.get("reset_password.message.validation"));

        } else {

            overlayView.setVisibility(View.VISIBLE);

            // The raw, untrimmed field values are sent, in the order code, email, password.
            authManager.resetPassword(code, email, password, new ErrorCallback<Attendee>() {
                @Override
                public void onResult(boolean status, int errorCode, Attendee attendee) {
                    if (status) {
                        showSettingsMenu();
                    } else {
                        overlayView.setVisibility(View.GONE);
                        LoginManager.getInstance().logOut();

                        // A 403 gets the locked message; any other failure code, for example 500,
                        // gets the generic error message.
                        if (errorCode == 403) {
                            Toaster.show(EmailResetPasswordActivity.this, strings.get("reset_password.message.locked"));
                        } else {
                            Toaster.show(EmailResetPasswordActivity.this, strings.get("reset_password.message.error"));
                        }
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

        theme.styleButtons(Arrays.asList(resetButton));

        // Only the reset button takes button styling; the code, email and password inputs take
        // text styling against the login container.
        theme.styleTextViews(loginContainer, Arrays.<TextView>asList(codeField, emailField, passwordField));

        emailField.setHint(strings.get("reset_password.labels.email"));
        codeField.setHint(strings.get("reset_password.labels.code"));
        passwordField.setHint(strings.get("reset_password.labels.new_password"));
        resetButton.setText(strings.get("reset_password.labels.reset"));
    }

    @Override
    protected void reload() {

    }
}
