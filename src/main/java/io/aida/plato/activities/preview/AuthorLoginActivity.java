/*
 * Lets an author sign in with an email and PIN and, on success, moves to AuthorHomeActivity. The
 * login button and the keyboard's Done action on the PIN field both run attemptLogin. attemptLogin
 * checks both fields, shows a blocking overlay and passes the credentials to
 * AuthorManager.loginAuthor. The callback either opens the home screen, carrying the current level
 * in the intent, or hides the overlay and shows an error. The sign-up button opens an external
 * sign-up page.
 */
package io.aida.plato.activities.preview;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.model.User;
import io.aida.plato.repository2.AuthorManager;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.FontUtils;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.Toaster;

import java.util.Arrays;

public class AuthorLoginActivity extends PreviewBaseActivity {

    private AuthorManager loader;
    private Button loginButton;
    private Button signUpButton;
    private EditText emailField;
    private EditText pinField;
    private View overlay;
    private View loginContainer;

    @Override
    public void loadSettings() {
        setContentView(R.layout.author_login);
        loader = new AuthorManager(this);

        loginButton = (Button) findViewById(R.id.login);
        signUpButton = (Button) findViewById(R.id.sign_up);
        emailField = (EditText) findViewById(R.id.email);
        pinField = (EditText) findViewById(R.id.pin);
        overlay = findViewById(R.id.overlay);
        loginContainer = findViewById(R.id.login_container);
    }

    @Override
    public void setupViews() {
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        pinField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                // Returning false leaves the event unconsumed, so the default Done handling still
                // runs after the login attempt.
                return false;
            }
        });
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW on a web address hands the page to whatever app handles links.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.authorhub.example/authors/sign_up"));
                startActivity(intent);
            }
        });
    }

    private void attemptLogin() {
        String email = emailField.getText().toString();
        final String pin = pinField.getText().toString();

        // Input of only whitespace counts as empty, so an email of "  " shows the validation
        // toast. The values sent on are the untrimmed originals.
        if (!email.trim().isEmpty() && !pin.trim().isEmpty()) {
            // The overlay stays up while the request is pending and is hidden only on failure; on
            // success the activity finishes instead.
            overlay.setVisibility(View.VISIBLE);
            loader.loginAuthor(email, pin, new Callback<User>() {
                @Override
                public void onResult(boolean success, User data) {
                    if (success) {
                        openHome();
                    } else {
                        overlay.setVisibility(View.GONE);
                        // A failed login also ends any Facebook login session.
                        LoginManager.getInstance().logOut();
                        Toaster.show(AuthorLoginActivity.this, strings.get("login.message.error"));
                    }
                }
            });
        } else {
            Toaster.show(this, strings.get("login.message.validation"));
        }
    }

    private void openHome() {
        Intent intent = new Intent(this, AuthorHomeActivity.class);
        new IntentBuilder(intent).put("level", level).apply();
        startActivity(intent);
        // finish removes the login screen from the back stack, so Back from the home screen does
        // not return here.
        finish();
    }

    @Override
    public void refresh() {
        super.refresh();
        emailField.setTypeface(getTypeface());
        pinField.setTypeface(getTypeface());
        themeHelper.applySecondaryButtonStyle(Arrays.asList(loginButton));
        themeHelper.applyCardStyle(loginContainer, Arrays.asList(emailField, pinField, signUpButton));
    }

    @Override
    public Typeface getTypeface() {
        return FontUtils.getDefaultTypeface(this);
    }
}
