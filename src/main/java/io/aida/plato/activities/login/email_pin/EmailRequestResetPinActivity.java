/*
 * Asks the server to send a pin-reset code to an email address. loadSettings builds the view,
 * creates a UserManager for the current level and prefills the email from the launching intent.
 * The request button and the email field's Done key both call requestPinReset, and the enter-code
 * button goes straight to switchMode for users who already have a code. After a successful
 * request, switchMode opens the code-entry screen with the level and the current email, then
 * finishes this one. After a failed request, the overlay is hidden, the Facebook LoginManager
 * session is logged out and an error toast is shown.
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
import android.widget.Toast;

import com.facebook.login.LoginManager;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class EmailRequestResetPinActivity extends PreviewActivity {

    private EditText emailField;

    private Button requestButton;
    private Button enterCodeButton;

    private UserManager authApi;
    private View loginContainer;

    private TextView overlayText;
    private View overlay;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_request_reset_pin);

        setTitle("Request Pin Reset");

        authApi = new UserManager(this, level);

        requestButton = (Button) findViewById(R.id.reset);
        enterCodeButton = (Button) findViewById(R.id.enter_code);
        emailField = (EditText) findViewById(R.id.email);

        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        // The "" default gives an empty field, not null, when no email extra was passed.
        String email = getIntent().getExtras().getString("email", "");
        emailField.setText(email);

    }

    @Override
    protected void reload() {

    }

    @Override
    public void setupViews() {
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPinReset();
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    requestPinReset();
                }
                return false;
            }
        });

        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the request entirely, so someone who already received a code can enter it
                // directly.
                switchMode();
            }
        });
    }

    private void requestPinReset() {
        String email = emailField.getText().toString();
        // Only the email is checked here; no pin is asked for until the next screen.
        if (email.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            Toaster.show(EmailRequestResetPinActivity.this, strings.get("forgot_pin.message.validation"));
            return;
        }
        overlay.setVisibility(View.VISIBLE);
        // Sends the raw field text, although validation above looked at the trimmed form.
        authApi.requestPasswordReset(email, new Callback<Void>() {
            @Override
            public void onResult(boolean success, Void result) {
                if (success) {
                    // The long toast outlives this activity, so the sent message stays visible
                    // after switchMode finishes the screen.
                    Toast.makeText(EmailRequestResetPinActivity.this, strings.get("forgot_pin.message.token_sent"), Toast.LENGTH_LONG).show();
                    // The overlay is left visible because switchMode finishes this activity right
                    // away.
                    switchMode();
                }
                else {
                    overlay.setVisibility(View.GONE);
                    // A failed request also logs out the Facebook LoginManager session, just as
                    // the other failure paths in this package do.
                    LoginManager.getInstance().logOut();
                    Toaster.show(EmailRequestResetPinActivity.this, strings.get("forgot_pin.message.error"));
                }
            }
        });
    }


    // Opens the screen where the received code and a new pin are entered
    private void switchMode() {
        Intent intent = new Intent(this, EmailResetPinActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("email", emailField.getText().toString())
                .build();
        startActivity(intent);
        finish();
    }

    @TargetApi(21)
    @Override
    public void refresh() {
        if(AppConstants.sdkVersion >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(theme.getStatusBarColor());
        }
        theme.styleButtons(Arrays.asList(requestButton));
        // The enter-code button is styled like a field, which leaves the request button as the
        // only one with button styling.
        theme.styleFields(loginContainer, Arrays.asList(emailField, enterCodeButton));

        emailField.setHint(strings.get("login.labels.email"));
        enterCodeButton.setText(strings.get("forgot_pin.labels.enter_code"));
        requestButton.setText(strings.get("forgot_pin.labels.request"));
    }
}
