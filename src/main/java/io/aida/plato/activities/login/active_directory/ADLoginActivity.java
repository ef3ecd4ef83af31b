/*
 * Signs the user in through an authority configured for the site, with an optional skip. The login
 * button calls switchMode, which shows an overlay and asks the authentication library for a token;
 * on success the user's name, id and the token go to UserManager.loginWithAd. A successful login
 * or a skip both end in showSettingsMenu, which routes onward and finishes the screen; every
 * failure path calls refreshCards, which hides the overlay and shows an error. The authority URL,
 * client id and redirect URL all come from the site's app config read in loadSettings.
 */
package io.aida.plato.activities.login.active_directory;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.UserInfo;

import io.aida.plato.AppConstants;
import io.aida.plato.activities.login.LoginBaseActivity;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.ErrorCallback;
import io.aida.plato.repository2.UserManager;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Arrays;

public class ADLoginActivity extends LoginBaseActivity {

    private Button skipButton;

    private AuthenticationContext authContext;
    private View overlay;
    private TextView overlayText;
    private UserManager authService;
    private Site site;
    private Button loginButton;
    private View loginContainer;

    @Override
    public void loadSettings() {
        setContentView(R.layout.ad_login);
        // Views and site are looked up here, so setupViews, refresh and switchMode depend on this
        // running first.
        authService = new UserManager(this, level);
        skipButton = (Button)findViewById(R.id.skip_login);
        loginButton = (Button)findViewById(R.id.login);
        overlay = findViewById(R.id.overlay);
        overlayText = (TextView)findViewById(R.id.overlay_text);
        loginContainer = findViewById(R.id.login_container);
        site = level.getStore(this).getSite();
        // The skip button appears only when the site's app config allows skipping login.
        skipButton.setVisibility(site.getAppConfig().getCanSkipLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setupViews() {
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping swaps the overlay text and then takes the same exit as a successful
                // login.
                overlayText.setText(strings.getString("login.labels.skipping_login"));
                overlay.setVisibility(View.VISIBLE);
                showSettingsMenu();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });
    }

    public void switchMode() {
        // The overlay stays visible until a failure reaches refreshCards or a success leaves the
        // screen.
        overlay.setVisibility(View.VISIBLE);
        // A new context is built for each attempt from the authority URL in the site config.
        authContext = new AuthenticationContext(this, site.getAppConfig().getAdAuthorityUrl(), true);
        // PromptBehavior.Auto lets the library reuse a cached token and show its sign-in UI only
        // when one is needed.
        authContext.acquireToken(this, site.getAppConfig().getAdClientId(), site.getAppConfig().getAdClientId(), site.getAppConfig().getAdRedirectUrl(), PromptBehavior.Auto, new AuthenticationCallback<AuthenticationResult>() {
            @Override
            public void onError(final Exception exc) {
                // A library error is shown as the generic login error; the exception text goes
                // only to the log.
                refreshCards();
                Log.e("auth", "Error getting token: " + exc.toString());
            }

            @Override
            public void onSuccess(final AuthenticationResult result) {
                Log.v("auth", "Successfully obtained token, still need to validate");
                // A missing result or an empty access token counts as a failure before the server
                // is contacted.
                if (result == null || result.getAccessToken().isEmpty()) {
                    refreshCards();
                } else {
                    try {
                        UserInfo userInfo = result.getUserInfo();
                        System.out.println(userInfo);
                        // The server validates the token; the success flag alone decides between
                        // continuing and showing the error, and the reason code and attendee are
                        // not used here.
                        authService.loginWithAd(userInfo.getGivenName(), userInfo.getFamilyName(), userInfo.getDisplayableId(), userInfo.getUserId(), result.getAccessToken(), new ErrorCallback<Attendee>() {
                            @Override
                            public void onResult(boolean success, int reason, Attendee item) {
                                if (success) {
                                    showSettingsMenu();
                                } else {
                                    refreshCards();
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception thrown while reading the user info or starting loginWithAd
                        // counts as a failed login.
                        refreshCards();
                    }

                }
            }
        });
    }

    /**
     * Shared failure path: the user sees the login button again together with an error toast.
     */
    public void refreshCards() {
        overlay.setVisibility(View.GONE);
        Toaster.show(this, strings.getString("login.message.error"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the authentication context started in switchMode can finish an
        // interactive sign-in.
        authContext.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void refresh() {
        // The status bar colour can only be set on Lollipop and later; older versions keep the
        // default bar.
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(theme.getPrimaryDarkColor());
        }
        skipButton.setTypeface(getBodyFont());
        // The skip label is set as a hint, so it shows only while the button has no text.
        skipButton.setHint(strings.getString("login.labels.skip"));
        loginButton.setText(strings.getString("login.labels.login"));
        overlayText.setText(strings.getString("login.labels.logging_in"));
        // The login button takes the secondary colours; it is not in the list below, so the card
        // style does not override them.
        theme.applySecondaryButtonStyle(Arrays.asList(loginButton));
        // The container takes the card background and the skip button the card text colour.
        theme.applyCardStyle(loginContainer, Arrays.<TextView>asList(skipButton));
    }


    @Override
    protected void reload() {

    }

}
