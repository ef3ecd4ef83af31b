/*
 * Walks through each login method the way a user does: typing into fields and tapping buttons.
 * After each step it checks which screen opens next, which toast shows, and which user UserManager
 * reports as current. submit() fills two fields, taps a button and waits for the next activity,
 * and assertScreen compares simple class names. Tests that reach the profile editor then call
 * SplashRouter's login check to see where a later launch would go, which depends on whether the
 * profile's required fields are filled. Every test first sets its sign-in state with App.signIn,
 * usually signed out.
 */
package io.aida.plato.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.login.active_directory.ADLoginActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordLoginActivity;
import io.aida.plato.activities.login.email_password.EmailPasswordSignupActivity;
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity;
import io.aida.plato.activities.login.external.ExternalLoginNoPassActivity;
import io.aida.plato.activities.login.phone_pin.PhonePinLoginActivity;
import io.aida.plato.activities.login.social.FacebookLoginActivity;
import io.aida.plato.activities.splash.SplashRouter;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.repository2.UserManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in and the account around it, as a user does it (jobs B). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new UserManager is read on every call, so the result reflects the last login or logout. A
     * null result means nobody is signed in.
     */
    private static Attendee user() {
        return new UserManager(App.context(), App.LEVEL).getCurrentUser();
    }

    /** Fills two fields of a login screen, taps the button and returns the screen that follows. */
    private static Activity submit(Activity screen, int field1, String value1, int field2, String value2, int button) {
        // Ends in App.awaitNext, which needs a screen to start. Refused logins are therefore
        // checked by idling and reading toasts instead of using submit.
        App.type(screen, field1, value1);
        App.type(screen, field2, value2);
        App.click(screen, button);
        return App.awaitNext();
    }

    private static void assertScreen(String expected, Activity screen) {
        // Only simple names are compared, so activities with the same simple name in different
        // packages both match.
        assertEquals(expected, screen.getClass().getSimpleName());
    }

    @Test
    public void emailAndPinLogsInAndOpensTheProfileEditor() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPinLoginActivity.class, new Intent());
        assertScreen("EditProfileModalActivity", submit(login, R.id.email, "alice@example.com", R.id.pin, "1111", R.id.login));
        assertEquals("u-alice", user().getId());
    }

    @Test
    public void wrongPinAndLockedAccountAreRefusedWithTheirMessages() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPinLoginActivity.class, new Intent());
        App.type(login, R.id.email, "alice@example.com");
        App.type(login, R.id.pin, "9999");
        App.click(login, R.id.login);
        // A refused login starts no screen, so the test idles 1.5 seconds for the reply before
        // reading the toast. The same screen is then reused for the locked account, and afterwards
        // no user may be current.
        App.idle(1500);
        assertEquals("Could not log in, check your email and PIN", ShadowToast.getTextOfLatestToast());
        App.type(login, R.id.email, "dave@example.com");
        App.type(login, R.id.pin, "4444");
        App.click(login, R.id.login);
        App.idle(1500);
        assertEquals("Your account is locked, please contact the organisers", ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    @Test
    public void requestAPinByEmailThenResetItWithTheCode() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPinLoginActivity.class, new Intent());
        App.type(login, R.id.email, "alice@example.com");
        // The request screen's reset is tapped without typing, so the email entered on the login
        // screen must be carried over. The code screen later displays it.
        App.click(login, R.id.reset);
        Activity request = App.openNext();
        App.click(request, R.id.reset);
        Activity reset = App.awaitNext();
        assertScreen("EmailResetPinActivity", reset);
        assertTrue(App.texts(reset).contains("alice@example.com"));
        // The real reset code is read from the backend. That code with a new PIN signs in and
        // leads to the profile editor.
        String code = Backend.resetCode("alice@example.com");
        assertScreen("EditProfileModalActivity", submit(reset, R.id.code, code, R.id.pin, "7777", R.id.reset));
        assertEquals("u-alice", user().getId());
    }

    @Test
    public void phoneAndPinLogsIn() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(PhonePinLoginActivity.class, new Intent());
        assertScreen("EditProfileModalActivity", submit(login, R.id.phone, "+15550003", R.id.pin, "3333", R.id.login));
        assertEquals("u-carol", user().getId());
    }

    @Test
    public void pinResetRequestFromThePhoneLoginOpensTheCodeScreen() throws Exception {
        App.signIn(null, null);
        // The request screen is opened directly, without a login screen before it. It still leads
        // to EmailResetPinActivity, and the backend must then hold a reset code for the address.
        Activity request = App.open(io.aida.plato.activities.login.phone_pin.EmailRequestResetPinActivity.class, new Intent());
        App.type(request, R.id.email, "bob@example.com");
        App.click(request, R.id.reset);
        assertScreen("EmailResetPinActivity", App.awaitNext());
        assertTrue(Backend.resetCode("bob@example.com") != null);
    }

    @Test
    public void emailAndPasswordLogsIn() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPasswordLoginActivity.class, new Intent());
        assertScreen("EditProfileModalActivity", submit(login, R.id.email, "bob@example.com", R.id.password, "bob-pass", R.id.login));
        assertEquals("u-bob", user().getId());
    }

    @Test
    public void signUpWithNameEmailAndPasswordThenLogInWithThePassword() throws Exception {
        App.signIn(null, null);
        Activity signup = App.open(EmailPasswordSignupActivity.class, new Intent());
        // The name is typed before submit fills email and password and taps sign up. Logging out
        // and then logging in with the same credentials shows the account was created on the
        // backend.
        App.type(signup, R.id.name, "Fran");
        assertScreen("EditProfileModalActivity", submit(signup, R.id.email, "fran@example.com", R.id.password, "fran-pass", R.id.sign_up));
        assertEquals("fran@example.com", user().getEmail());

        new UserManager(App.context(), App.LEVEL).logout();
        Activity login = App.open(EmailPasswordLoginActivity.class, new Intent());
        assertScreen("EditProfileModalActivity", submit(login, R.id.email, "fran@example.com", R.id.password, "fran-pass", R.id.login));
    }

    @Test
    public void requestAPasswordResetThenResetItWithTheCode() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPasswordLoginActivity.class, new Intent());
        App.type(login, R.id.email, "carol@example.com");
        App.click(login, R.id.reset);
        Activity request = App.openNext();
        App.click(request, R.id.reset);
        Activity reset = App.awaitNext();
        assertScreen("EmailResetPasswordActivity", reset);
        String code = Backend.resetCode("carol@example.com");
        // The wrong code is chosen so it can never equal the real one. If the real code is "0000",
        // the test types "0001"; for any other code, such as "4821", it types "0000". The refused
        // attempt must leave no user, and the real code then signs in with the same password.
        App.type(reset, R.id.code, "0000".equals(code) ? "0001" : "0000");
        App.type(reset, R.id.password, "new-pass");
        App.click(reset, R.id.reset);
        App.idle(1500);
        assertNull("a wrong code logs in", user());
        assertScreen("EditProfileModalActivity", submit(reset, R.id.code, code, R.id.password, "new-pass", R.id.reset));
        assertEquals("u-carol", user().getId());
    }

    @Test
    public void externalIdLogsIn() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(ExternalLoginNoPassActivity.class, new Intent());
        App.type(login, R.id.external_id, "EXT-ALICE");
        App.click(login, R.id.login);
        assertScreen("EditProfileModalActivity", App.awaitNext());
        assertEquals("u-alice", user().getId());
    }

    @Test
    public void theFacebookButtonStartsTheFacebookScreen() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(FacebookLoginActivity.class, new Intent());
        App.click(login, R.id.fb_login);
        // Only the class name of the started intent's component is checked; that activity is never
        // run.
        assertEquals("com.facebook.FacebookActivity", App.awaitIntent().getComponent().getClassName());
    }

    @Test
    public void theLinkedInButtonReachesLinkedInWhichIsNotHereAndFails() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(FacebookLoginActivity.class, new Intent());
        App.click(login, R.id.linked_in_button);
        // The failure reaches the user only as this toast text, and no user is stored.
        assertEquals("failed ", ShadowToast.getTextOfLatestToast());
        assertNull(user());
    }

    @Test
    public void azureAdSignInIsNotHereAndTheScreenSaysLoginFailed() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(ADLoginActivity.class, new Intent());
        App.click(login, R.id.login);
        assertEquals("Could not log in, check your email and PIN", ShadowToast.getTextOfLatestToast());
        // The overlay shown during sign-in must be hidden again after the failure, so the screen
        // stays usable.
        assertEquals(View.GONE, App.view(login, R.id.overlay).getVisibility());
        assertNull(user());
    }

    @Test
    public void skippingLoginGoesHomeAnonymously() throws Exception {
        App.signIn(null, null);
        Activity login = App.open(EmailPinLoginActivity.class, new Intent());
        App.click(login, R.id.skip_login);
        assertScreen("TopTabsNavigationActivity", App.awaitNext());
        assertNull(user());
    }

    @Test
    public void theProfileEditorAfterLoginSavesAndGoesHomeAndTheNextLaunchGoesStraightHome() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The language is fixed to English, the complete-profile flag is set, and the post_login
        // extra opens the editor as it appears after login. Saving with the last name cleared must
        // leave the stored name on the backend unchanged and start no screen. Only after a value
        // is typed does the editor save and go home.
        PrefsStore.setLanguage(App.context(), "en");
        PrefsStore.setShouldCompleteProfile(App.context(), true);
        Activity editor = App.open(io.aida.plato.activities.profile.EditProfileModalActivity.class, new Intent().putExtra("post_login", true));
        App.type(editor, R.id.last_name_edit, "");
        App.click(editor, R.id.action);
        App.idle(1500);
        assertTrue(Backend.get("/sites/conference/users/u-alice.json").contains("Martin"));
        App.type(editor, R.id.last_name_edit, "Liddell");
        App.click(editor, R.id.action);
        assertScreen("TopTabsNavigationActivity", App.awaitNext());
        assertTrue(Backend.get("/sites/conference/users/u-alice.json").contains("Liddell"));

        // Routing the login check from the editor stands for the next launch. With the profile
        // complete, it goes straight to TopTabsNavigationActivity.
        SplashRouter.route(SplashRouter.ACTION_LOGIN_CHECK, editor, App.LEVEL);
        assertScreen("TopTabsNavigationActivity", App.openNext());
    }

    @Test
    public void aRequiredFieldLeftEmptyReopensTheEditorOnEachLaunchUntilFilled() throws Exception {
        App.signIn(null, null);
        // Settings for a second level are fetched first, and the callback must report success,
        // because the login screen is then opened on that level.
        final Level expo = Level.of("plato", "events", "expo");
        final AtomicReference<Boolean> fetched = new AtomicReference<>();
        new SettingsService(App.context(), expo).fetchSettings(new Callback<Site>() {
            @Override
            public void onResult(boolean success, Site result) {
                fetched.set(success);
            }
        });
        assertTrue(Backend.await(fetched));
        Activity login = App.open(EmailPinLoginActivity.class, new Intent().putExtra("level", expo));
        Activity editor = submit(login, R.id.email, "erin@example.com", R.id.pin, "7777", R.id.login);
        // The complete-profile flag is cleared, yet the login check still opens the editor. So the
        // empty required field alone is enough to bring the editor back.
        PrefsStore.setShouldCompleteProfile(App.context(), false);
        SplashRouter.route(SplashRouter.ACTION_LOGIN_CHECK, login, expo);
        assertScreen("EditProfileModalActivity", App.openNext());

        // The required label is filled in the editor left open by the login, and saving goes home.
        // The next login check then also goes home.
        App.type(editor, R.id.label_edit, "B-12");
        App.click(editor, R.id.action);
        assertScreen("TopTabsNavigationActivity", App.awaitNext());
        SplashRouter.route(SplashRouter.ACTION_LOGIN_CHECK, login, expo);
        assertScreen("TopTabsNavigationActivity", App.openNext());
    }
}
