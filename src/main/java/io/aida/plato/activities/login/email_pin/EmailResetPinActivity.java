/*
 * Completes a pin reset with the code sent by email. loadSettings reads the "email" extra into
 * pendingEmail, creates a UserManager for the current level and looks up the views. setupViews
 * copies pendingEmail into the email field when it is not empty. It also sends both the reset
 * button and the pin field's Done key to switchMode, which requires all three inputs before
 * calling resetPin. A success leads to showSettingsMenu. A failure hides the overlay, logs out the
 * Facebook LoginManager session and shows a locked message for error code 403, or a general error
 * for any other code.
 */
package io.aida.plato.activities.login.email_pin;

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

public class EmailResetPinActivity extends LoginBaseActivity {

    private EditText codeField;
    private EditText emailField;
    private EditText pinField;

    private Button resetButton;
    private View loginContainer;

    private UserManager resetApi;

    private TextView overlayText;
    private View overlay;
    /**
     * Holds the email extra from loadSettings until setupViews places it in the field. Because
     * getString here has no default, this is null when the extra is missing.
     */
    private String pendingEmail;

    @Override
    public void loadSettings() {

        setTitle("Reset Pin");

        setContentView(R.layout.email_reset_pin);

        pendingEmail = getIntent().getExtras().getString("email");

        resetApi = new UserManager(this, level);

        resetButton = (Button) findViewById(R.id.reset);
        codeField = (EditText) findViewById(R.id.code);
        emailField = (EditText) findViewById(R.id.email);
        pinField = (EditText) findViewById(R.id.pin);

        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

    }

    @Override
    protected void reload() {

    }

    @Override
    public void setupViews() {
        // An empty or missing email leaves the field untouched, so the user types it in.
        if(StringUtils.isNotEmpty(pendingEmail)) {
            emailField.setText(pendingEmail);
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    switchMode();
                }
                return false;
            }
        });
    }

    // Validates the code, email and new pin, then resets the pin
    private void switchMode() {
        String code = codeField.getText().toString();
        String email = emailField.getText().toString();
        String pin = pinField.getText().toString();

        // Any one blank input blocks the request. For example, a code of "  " trims to empty and
        // only shows the validation toast.
        if (code.trim().isEmpty() || pin.trim().isEmpty() || email.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            Toaster.show(EmailResetPinActivity.this, strings.get("reset_pin.message.validation"));
            return;
        }

        overlay.setVisibility(View.VISIBLE);
        // The arguments go in the order code, email, new pin, and each one is the untrimmed field
        // text.
        resetApi.resetPin(code, email, pin, new ErrorCallback<Attendee>() {
            @Override
            public void onResult(boolean success, int intErrorCode, Attendee data) {
                if(success) {
                    // The overlay stays visible while showSettingsMenu takes over after the pin is
                    // reset.
                    showSettingsMenu();
                }
                else {
                    overlay.setVisibility(View.GONE);
                    LoginManager.getInstance().logOut();
                    // Only code 403 gets the locked message; every other failure code, whatever it
                    // is, gets the same general error.
                    if(intErrorCode == 403) {
                        Toaster.show(EmailResetPinActivity.this, strings.get("reset_pin.message.locked"));
                    }
                    else {
                        Toaster.show(EmailResetPinActivity.this, strings.get("reset_pin.message.error"));
                    }
                }
            }
        });

    }

    @TargetApi(21)
    @Override
    public void refresh() {
        if(AppConstants.sdkVersion >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }

        theme.styleButtons(Arrays.asList(resetButton));
        // All three inputs share field styling inside loginContainer; only the reset button gets
        // button styling.
        theme.styleFields(loginContainer, Arrays.asList(codeField, emailField, pinField));

        emailField.setHint(strings.get("reset_pin.labels.email"));
        codeField.setHint(strings.get("reset_pin.labels.code"));
        // The new pin field's hint comes from the new_password string key.
        pinField.setHint(strings.get("reset_pin.labels.new_password"));
        resetButton.setText(strings.get("reset_pin.labels.reset"));
    }

}
