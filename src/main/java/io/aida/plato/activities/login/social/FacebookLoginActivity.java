/*
 * Offers several sign-in routes: Facebook, LinkedIn, the email/password login and signup screens,
 * and a skip option when the site allows it. The Facebook path takes the access token from the SDK
 * login button, fetches the profile with a Graph "me" request, and registers the user with
 * UserManager. The LinkedIn path authenticates through LISessionManager, fetches the profile from
 * the LinkedIn REST API in refreshCards, and registers through the same call. Both SDKs receive
 * their login results only through onActivityResult. A successful registration or a skip ends in
 * showSettingsMenu; a failure hides the overlay and shows a toast.
 */
package io.aida.plato.activities.login.social;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.LISessionManager;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.linkedin.platform.listeners.AuthListener;
import com.linkedin.platform.utils.Scope;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordLoginActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordSignupActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.Toaster;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookLoginActivity extends LoginBaseActivity {

    private LoginButton facebookLoginButton;
    /**
     * Receives the Facebook login button's results. It must exist before setupViews registers the
     * callback, and it only sees results because onActivityResult forwards them to it.
     */
    private CallbackManager callbackManager;
    private TextView disclaimerText;
    private Button signupButton;
    private Button loginButton;
    private UserManager loginService;
    private View overlay;
    private TextView overlayText;
    private View loginContainer;
    private Button skipButton;
    private Button linkedInButton;


    @Override
    public void loadSettings() {

        setContentView(R.layout.facebook_login);
        callbackManager = CallbackManager.Factory.create();
        loginService = new UserManager(this, level4);

        facebookLoginButton = (LoginButton) findViewById(R.id.fb_login);
        disclaimerText = (TextView) findViewById(R.id.fb_disclaimer);
        skipButton = (Button) findViewById(R.id.skip_login);

        signupButton = (Button) findViewById(R.id.signup);
        loginButton = (Button) findViewById(R.id.login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView) findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        linkedInButton = (Button) findViewById(R.id.linked_in_button);
        // Skip button is shown only when the app config allows skipping login
        Site site =  level4.getSiteData(this).getSite();
        skipButton.setVisibility(site.getAppConfig().getCanSkipLogin() ? View.VISIBLE : View.GONE);

        // Navigation type 2 hides the Facebook login
        if (site.getAppConfig().getNavigationType() == 2) {
            facebookLoginButton.setVisibility(View.GONE);
            disclaimerText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setupViews() {

        // Asks for the email permission so the Graph response can carry the email field that
        // registerUser receives.
        facebookLoginButton.setReadPermissions("email");

        // Callback registration
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleLoginResult(loginResult);
            }

            // onSuccess delegates here, so the token handling stays in handleFacebookToken.
            public void handleLoginResult(LoginResult loginResult) {
                handleFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancelled login shows the same failure message as an error. No overlay has
                // been shown yet, so none needs hiding.
                Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
            }

            @Override
            public void onError(FacebookException exception) {
                Log.e(className, "fail", exception);
                Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlayText.setText(strings7.getString("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signup and email login open on top of this screen without finishing it, so Back
                // returns here; the login screen also gets isChild set to true.
                Intent intent = new Intent(FacebookLoginActivity.this, EmailPasswordSignupActivity.class);
                new IntentBuilder(intent).put("level", level4).apply();
                startActivity(intent);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FacebookLoginActivity.this, EmailPasswordLoginActivity.class);
                new IntentBuilder(intent).put("level", level4).put("isChild", true).apply();
                startActivity(intent);
            }
        });

        linkedInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithLinkedIn();
            }
        });

    }

    /**
     * Runs after the SDK login succeeds. It shows the overlay, then asynchronously asks the Graph
     * API for the profile of the token's owner. The callback reads the id, names, email and
     * gender, then registers the user with the Facebook id and the token string. A Graph error
     * hides the overlay and shows the failure toast. A registration failure does the same and also
     * logs out of Facebook, so no session is left holding a token that registration refused.
     */
    private void handleFacebookToken(final AccessToken accessToken) {
        overlay.setVisibility(View.VISIBLE);
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if (response.getError() == null) {
                            String id = JsonUtils.getString(object, "id");
                            final String firstName = JsonUtils.getString(object, "first_name");
                            final String lastName = JsonUtils.getString(object, "last_name");
                            final String email = JsonUtils.getString(object, "email");
                            final String gender = JsonUtils.getString(object, "gender");
                            // The Facebook id and token fill the fifth and sixth arguments,
                            // followed by null and an empty string. The LinkedIn path leaves those
                            // two null and fills the last two instead.
                            loginService.registerUser(firstName, lastName, email, gender, id, accessToken.getToken(), null, "", new ErrorCallback<Attendee>() {
                                @Override
                                public void onResult(boolean success, int errorCode, Attendee attendee) {
                                    if (success) {
                                        showSettingsMenu();
                                    } else {
                                        overlay.setVisibility(View.GONE);
                                        LoginManager.getInstance().logOut();
                                        Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
                                    }
                                }
                            });
                        } else {
                            overlay.setVisibility(View.GONE);
                            Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Names the profile fields the callback reads; the parameters are set before executeAsync
        // sends the request.
        parameters.putString("fields", "id,first_name,last_name,email,gender");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Fetches the LinkedIn profile once authentication has succeeded. The URL's field selector
     * asks for email, names, id and picture URL, and the success callback reads them under
     * camel-case JSON keys.
     */
    private void refreshCards() {
        String url = "https://" + "api.linkedin.com" + "/v1/people/~:(email-address,first-name,last-name,id,picture-url)";
        APIHelper apiHelper = APIHelper.getInstance(getApplicationContext());
        overlay.setVisibility(View.VISIBLE);
        apiHelper.getRequest(this, url, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse result) {
                try {
                    JSONObject json = result.getResponseDataAsJson();
                    // JSONObject.get throws when a key is absent, so a profile missing any of
                    // these fields lands in the catch block instead of producing a partial
                    // registration.
                    String email = json.get("emailAddress").toString();
                    final String id = json.get("id").toString();
                    final String firstName = json.get("firstName").toString();
                    final String lastName = json.get("lastName").toString();
                    final String pictureUrl = json.get("pictureUrl").toString();

                    // Gender is sent empty and the Facebook id and token slots are null; the
                    // LinkedIn id and picture URL take the last two arguments.
                    loginService.registerUser(firstName, lastName, email, "", null, null, id, pictureUrl, new ErrorCallback<Attendee>() {
                        @Override
                        public void onResult(boolean success, int errorCode, Attendee attendee) {
                            if (success) {
                                showSettingsMenu();
                            } else {
                                overlay.setVisibility(View.GONE);
                                // Clears the LinkedIn session so it does not outlive a failed
                                // registration.
                                LISessionManager.getInstance(getApplicationContext()).clearSession();
                                Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception, including a missing field, is reported to Crashlytics and
                    // then handled the same way as an API error.
                    Crashlytics.logException(e);
                    overlay.setVisibility(View.GONE);
                    Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
                }
            }

            @Override
            public void onApiError(LIApiError error) {
                overlay.setVisibility(View.GONE);
                Toaster.show(FacebookLoginActivity.this, strings7.getString("login.message.login_failed"));
            }
        });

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

        disclaimerText.setTypeface(getTitleFont());
        skipButton.setTypeface(getBodyFont());


        // Only the signup and email login buttons get the themed button style; the Facebook login
        // button is not styled here.
        theme2.styleButtons(Arrays.asList(new Button[]{signupButton, loginButton}));
        theme2.styleViews(loginContainer, Arrays.asList(new TextView[]{disclaimerText, skipButton}));
        skipButton.setHint(strings7.getString("login.labels.skip"));
        signupButton.setHint(strings7.getString("login.labels.create_account"));
        loginButton.setHint(strings7.getString("login.labels.login"));
        overlayText.setText(strings7.getString("login.labels.logging_in"));

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both SDKs run their login in another activity and get the result only through this
        // forwarding. Dropping either call would leave that SDK's callback unfired.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        LISessionManager.getInstance(getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Starts LinkedIn authentication with the scopes from openAuthorHome. On success refreshCards
     * loads the profile. On failure only a short toast appears, and no overlay is involved.
     */
    public void loginWithLinkedIn() {
        LISessionManager.getInstance(getApplicationContext())
                .init(this, openAuthorHome(), new AuthListener() {
                    @Override
                    public void onAuthSuccess() {
                        refreshCards();
                    }

                    @Override
                    public void onAuthError(LIAuthError error) {
                        Toast.makeText(getApplicationContext(), "failed ", Toast.LENGTH_LONG).show();
                    }
                }, true);
    }

    private static Scope openAuthorHome() {
        // Builds the basic profile, share and email-address scopes; the email scope is what lets
        // refreshCards read emailAddress.
        return Scope.build(Scope.R_BASICPROFILE, Scope.W_SHARE, Scope.R_EMAILADDRESS);
    }
}
