/*
 * Asks the server to send a password-reset code to an email address, then hands off to the screen
 * where that code is entered. Unlike the other email screens it extends PreviewActivity. The email
 * typed on the login screen arrives as an extra and pre-fills the field. requestResetCode
 * validates and calls requestPasswordReset asynchronously behind an overlay. On success, or when
 * the user taps enter code without requesting, openResetPassword forwards the current email and
 * finishes this screen.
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

public class EmailRequestResetPasswordActivity extends PreviewActivity {


    private Button enterCodeButton, resetButton;
    private UserManager authManager;
    private View overlayView, loginContainer;
    private TextView overlayText;
    private EditText emailField;

    @Override
    public void loadSettings() {

        setContentView(R.layout.email_request_reset_password);

        authManager = new UserManager(this, level);
        resetButton = (Button) findViewById(R.id.reset);
        enterCodeButton = (Button) findViewById(R.id.enter_code);
        emailField = (EditText) findViewById(R.id.email);
        overlayView = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        // Defaults to an empty string when the extra is missing, though the extras bundle itself
        // must be present.
        String email = getIntent().getExtras().getString("email", "");

        emailField.setText(email);
    }

    @Override
    public void setupViews() {

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestResetCode();
            }
        });

        // Here the done action is on the email field, the only input, and it triggers the code
        // request.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    requestResetCode();
                }
                return false;
            }
        });

        // Users who already have a code skip the request and go straight to the reset screen.
        enterCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResetPassword();
            }
        });
    }

    private void requestResetCode() {

        String email = emailField.getText().toString();

        // A blank or invalid trimmed email only produces the validation toast; no request is sent.
        if (email.trim().isEmpty() || !StringUtils.isValidEmail((CharSequence) email.trim())) {

            Toaster.show(this, strings.get("forgot_password.message.validation"));

        } else {

            overlayView.setVisibility(View.VISIBLE);

            // This callback carries only a success flag and no error code, so every failure shares
            // one message.
            authManager.requestPasswordReset(email, new Callback<Void>() {
                @Override
                public void onResult(boolean status, Void obj) {
                    if (status) {

                        // A long toast confirms the code was sent before this activity is
                        // replaced. The overlay is left up because openResetPassword finishes the
                        // screen.
                        Toast.makeText(EmailRequestResetPasswordActivity.this, strings.get("forgot_password.message.token_sent"), Toast.LENGTH_LONG).show();
                        openResetPassword();

                    } else {
                        overlayView.setVisibility(View.GONE);
                        // Failure also clears any Facebook SDK login session before the error
                        // toast.
                        LoginManager.getInstance().logOut();
                        Toaster.show(EmailRequestResetPasswordActivity.this, strings.get("forgot_password.message.error"));
                    }

                }
            });

        }

    }

    /**
     * Forwards whatever is in the email field. Through the enter-code button this may be empty or
     * unvalidated, and the next screen pre-fills it only when it is not blank. Finish removes this
     * screen, so back does not return here.
     */
    private void openResetPassword() {

        Intent intent = new Intent(this, EmailResetPasswordActivity.class);
        new IntentBuilder(intent)
                .put("level", level)
                .put("email", emailField.getText().toString())
                .build();
        startActivity(intent);
        finish();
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

        theme.styleTextViews(loginContainer, Arrays.<TextView>asList(emailField, enterCodeButton));

        emailField.setHint(strings.get("login.labels.email"));
        enterCodeButton.setText(strings.get("forgot_password.labels.enter_code"));
        resetButton.setText(strings.get("forgot_password.labels.request"));

    }

    @Override
    protected void reload() {

    }
}
