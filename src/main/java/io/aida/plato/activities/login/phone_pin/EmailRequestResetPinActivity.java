/*
 * Collects an email address, checks it, and asks UserManager to send a PIN reset code to it, then
 * hands the user to EmailResetPinActivity to enter that code. The base class drives the lifecycle:
 * loadSettings binds the layout and views, setupViews wires the reset button, the keyboard Done
 * action and the enter-code button, and refresh applies the status bar colour, theme styling and
 * localized strings. A successful request and the enter-code button both end in openEnterCode,
 * which forwards level4 and the typed email.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.activities.login.email_pin.EmailResetPinActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.UserManager;

import java.util.Arrays;

public class EmailRequestResetPinActivity extends PreviewActivity {

    private Button resetButton;
    private Button enterCodeButton;
    private EditText emailField;
    /**
     * Built in loadSettings with level4, so it exists before any listener can call requestPin;
     * every reset request goes through it.
     */
    private UserManager loginService;
    /**
     * Covers the form while a request is in flight. It is shown before the network call and hidden
     * again only on failure, because on success this screen closes.
     */
    private View overlay;
    private TextView overlayText;
    private View loginContainer;

    @Override
    public void loadSettings() {
        setContentView(R.layout.email_request_reset_pin);
        loginService = new UserManager(this, level4);

        resetButton = (Button) findViewById(R.id.reset);
        enterCodeButton = (Button) findViewById(R.id.enter_code);
        emailField = (EditText) findViewById(R.id.email);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void setupViews() {
        /**
         * Register listeners
         */

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPin();
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done key starts a request. Returning false still lets the editor's
                // default handling for the action run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestPin();
                }
                return false;
            }
        });

        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEnterCode();
            }
        });
    }

    /**
     * Checks the input before any network work. Blank or whitespace-only text, or text that
     * StringUtils.isValidEmail rejects after trimming, only shows a toast. For example, "  " fails
     * the first test and never reaches the service. Otherwise the overlay goes up, and the result
     * callback decides between moving on and restoring the form.
     */
    private void requestPin() {
        String email = emailField.getText().toString();
        if (email.trim().isEmpty() || !StringUtils.isValidEmail(email.trim())) {
            Toaster.show(this, strings7.getString("forgot_pin.message.validation"));
        } else {
            overlay.setVisibility(View.VISIBLE);
            loginService.requestPasswordReset(email, new Callback<Void>() {
                            @Override
                                    public void onResult(boolean success, Void value) {
                                if (success) {
                                    // On success the toast is long-lived, so it stays readable
                                    // after the next screen opens.
                                    Toast.makeText(EmailRequestResetPinActivity.this, strings7.getString("forgot_pin.message.token_sent"), Toast.LENGTH_LONG).show();
                                    openEnterCode();

                                } else {
                                    overlay.setVisibility(View.GONE);
                                    LoginManager.getInstance().logOut();
                                    Toaster.show(EmailRequestResetPinActivity.this, strings7.getString("forgot_pin.message.error"));
                                }
                            }
                        }
            );
        }
    }

    /**
     * Reads the email field's text at the moment this runs, so the next screen gets whatever the
     * field holds then. The finish call takes this screen off the back stack, so Back does not
     * return to it.
     */
    private void openEnterCode() {
        Intent intent = new Intent(this, EmailResetPinActivity.class);
        new IntentBuilder(intent).put("level", level4).put("email", emailField.getText().toString()).apply();
        startActivity(intent);
        finish();
    }

    @Override
    protected void reload() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        // setStatusBarColor exists only from Lollipop. The translucent-status flag is cleared and
        // system bar backgrounds are enabled so the colour actually shows.
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme2.getStatusBarColor());
        }

        theme2.styleButtons(Arrays.asList(new Button[]{resetButton}));
        theme2.styleViews(loginContainer, Arrays.asList(new TextView[]{emailField, enterCodeButton}));
        emailField.setHint(strings7.getString("login.labels.email"));

        enterCodeButton.setHint(strings7.getString("forgot_pin.labels.enter_code"));
        resetButton.setText(strings7.getString("forgot_pin.labels.request"));
    }
}
