/*
 * Signs a user in with a phone number and PIN through UserManager.loginWithPhone, and offers a
 * skip option when the site's app config allows it. loadSettings binds the views and reads the
 * site config. setupViews registers the login, Done-key, reset and skip handlers, and refresh
 * applies fonts, theme and localized text. onResume replays the container's entry animation each
 * time the screen comes back. A successful login and a skip both end in showSettingsMenu. A failed
 * login clears the overlay and passes the error code from the callback to onLoginFailed.
 */
package io.aida.plato.activities.login.phone_pin;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.Toaster;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;

import java.util.Arrays;

public class PhonePinLoginActivity extends LoginBaseActivity {

    private EditText phoneField;
    private EditText pinField;
    private View loginContainer;
    private Button loginButton;
    private Button resetButton;
    /**
     * Created in loadSettings with level4; switchMode needs it set before any click.
     */
    private UserManager loginService;
    /**
     * Blocks the form during login or skip. It is hidden only after a failed login and stays up
     * when the flow moves on.
     */
    private View overlay;
    private TextView overlayText;
    private Button skipLoginButton;

    @Override
    public void loadSettings() {
        setContentView(R.layout.phone_pin_login);
        loginService = new UserManager(this, level4);

        loginButton = (Button) findViewById(R.id.login);
        phoneField = (EditText) findViewById(R.id.phone);
        pinField = (EditText) findViewById(R.id.pin);
        resetButton = (Button) findViewById(R.id.reset);
        skipLoginButton = (Button) findViewById(R.id.skip_login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);

        // Skip button is shown only when the app config allows skipping login
        Site site =  level4.getSiteData(this).getSite();
        skipLoginButton.setVisibility(site.getAppConfig().getCanSkipLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hiding the container, starting the animation and then showing it again makes the
        // bottom-to-top entry play on every resume, not only on first launch.
        loginContainer.setVisibility(View.GONE);
        Animation an = AnimationUtils.loadAnimation(this, R.anim.bottom_to_top_entry);
        loginContainer.startAnimation(an);
        loginContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupViews() {
        /**
         * Register listeners
         */
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login button and the PIN field's Done key both go through switchMode, so the
                // checks and the network call live in one place.
                switchMode();
            }
        });

        // Hidden at setup. Its handler below opens the email reset screen with level4 and then
        // finishes this activity.
        resetButton.setVisibility(View.GONE);

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
            public void onClick(View view) {
                Intent intent = new Intent(PhonePinLoginActivity.this, EmailRequestResetPinActivity.class);
                new IntentBuilder(intent).put("level", level4).apply();
                startActivity(intent);
                finish();
            }
        });

        skipLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the overlay text for the skipping message; refresh sets it back to the
                // logging-in text the next time it runs.
                overlayText.setText(strings7.getString("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });

    }


    /**
     * Requires both fields to be non-blank after trimming. For example, phone "12345" with PIN " "
     * fails and only shows a validation toast. The field text is passed to loginWithPhone. Its
     * ErrorCallback supplies a success flag, an error code and an attendee, and only the flag and
     * code are used here.
     */
    private void switchMode() {
        final String phone = phoneField.getText().toString();
        final String pin = pinField.getText().toString();
        if (phone.trim().isEmpty() || pin.trim().isEmpty()) {
            Toaster.show(this, strings7.getString("login.message.validation"));
        } else {
            overlay.setVisibility(View.VISIBLE);
            loginService.loginWithPhone(phone, pin, new ErrorCallback<Attendee>() {
                @Override
                public void onResult(boolean success, int errorCode, Attendee attendee) {
                    if (success) {
                        showSettingsMenu();
                    } else {
                        overlay.setVisibility(View.GONE);
                        onLoginFailed(errorCode);
                    }
                }
            });
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        // Status bar colouring applies only from Lollipop, where setStatusBarColor exists and
        // needs the translucent flag cleared.
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme2.getStatusBarColor());
        }

        phoneField.setTypeface(getBodyFont());
        pinField.setTypeface(getBodyFont());
        theme2.styleButtons(Arrays.asList(new Button[]{loginButton}));
        // Skip and reset are styled as text views inside the container, unlike the login button,
        // which gets button styling.
        theme2.styleViews(loginContainer, Arrays.asList(new TextView[]{phoneField, pinField, skipLoginButton, resetButton}));
        phoneField.setHint(strings7.getString("login.labels.phone"));
        pinField.setHint(strings7.getString("login.labels.pin"));
        loginButton.setText(strings7.getString("login.labels.login"));
        skipLoginButton.setHint(strings7.getString("login.labels.skip"));

        resetButton.setText(strings7.getString("login.labels.request_pin"));
        overlayText.setText(strings7.getString("login.labels.logging_in"));
    }
}
