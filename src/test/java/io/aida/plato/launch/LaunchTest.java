/*
 * Covers launch paths after the first install: a site that demands a newer app version, a first
 * download that fails offline and recovers on retry, and a language change that reloads the
 * settings in the chosen language. next() takes started-activity intents off the application's
 * queue one at a time, and awaitNext() polls it. Each started screen must therefore be consumed
 * before the following one can be seen. The tests follow the launch chain by reopening screens
 * from the captured intents with App.open.
 */
package io.aida.plato.launch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.App;
import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.login.email_pin.EmailPinLoginActivity;
import io.aida.plato.activities.splash.FirstTimeDownloadActivity;
import io.aida.plato.activities.splash.ImageRotationActivity;
import io.aida.plato.activities.splash.LanguageSelectionModalActivity;
import io.aida.plato.activities.splash.UpgradeActivity;
import io.aida.plato.components.gcm.RegistrationIntentService;
import io.aida.plato.model.Site;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.ObjectCache;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs A beyond the first run: retry, language, the version gate. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * getNextStartedActivity removes the intent it returns. Repeated calls walk the queue and
     * return null once it is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Polls next() every 100 ms for at most 15 seconds and fails with "no screen started" on
     * timeout, so callers always get a non-null intent.
     */
    private static Intent awaitNext() {
        long end = System.currentTimeMillis() + 15000;
        Intent intent;
        while ((intent = next()) == null && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertTrue("no screen started", intent != null);
        return intent;
    }

    @Test
    public void aSiteAboveThisVersionStopsTheLaunchAtTheUpgradeScreen() throws Exception {
        App.signIn(null, null);
        // Takes the served site JSON and sets plato_version with a minimum of 6. It then caches
        // that Site under ObjectCache.apiVersion, so the launch is given a site requiring at least
        // that version.
        JSONObject json = new JSONObject(Backend.get("/sites/conference.json"));
        json.put("plato_version", new JSONObject("{minimum_version: 6, deprecated_version: 1}"));
        ObjectCache.getInstance().put(ObjectCache.apiVersion, new Site(json));

        App.open(FirstTimeDownloadActivity.class, new Intent());
        Intent upgrade = awaitNext();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        // After UpgradeActivity is queued, three idle seconds must pass with no further screen
        // started, so the launch stops rather than continuing behind the gate.
        App.idle(3000);
        assertNull("the launch went on", next());

        Activity screen = App.open(UpgradeActivity.class, upgrade);
        assertTrue(App.texts(screen).contains("A newer version of this app is needed. Please upgrade to go on."));
        // The upgrade button starts ACTION_VIEW on the store details page built from this app's
        // package name.
        App.click(screen, R.id.upgrade);
        Intent store = next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + screen.getPackageName(), store.getDataString());
    }

    @Test
    public void anOfflineFirstDownloadOffersRetryThatGoesOnOnceOnline() throws Exception {
        App.freshInstall();
        String server = AppConstants.baseUrl;
        // The original base URL is kept so it can be restored. Port 9 on loopback has nothing
        // serving, so the first download fails.
        AppConstants.baseUrl = "http://127.0.0.1:9";
        Activity download = App.open(FirstTimeDownloadActivity.class, new Intent().putExtra("reload", true));
        long end = System.currentTimeMillis() + 15000;
        while (App.view(download, R.id.retry).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertEquals(View.VISIBLE, App.view(download, R.id.retry).getVisibility());
        assertTrue(App.texts(download).contains("Could not download the event. Check your connection and retry."));
        // While retry is offered, no screen may have been started.
        assertNull(next());

        // Retry runs after the base URL is restored, so the retried download reads the current
        // value. On success it starts ImageRotationActivity, and the default level's stored
        // settings carry the event name.
        AppConstants.baseUrl = server;
        App.click(download, R.id.retry);
        assertEquals(ImageRotationActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("Plato Conference 2025", AppConstants.defaultLevel.getStore(download).getSettings().getName());
    }

    /** Follows the reload the language picker started until the settings are downloaded, then opens the login screen. */
    private static List<String> loginTextsAfterReload() {
        // Consumes the reload intent the picker queued and runs FirstTimeDownloadActivity with it.
        // Reaching ImageRotationActivity marks the settings as downloaded; a fresh login screen is
        // then opened to read its texts in the new language.
        App.open(FirstTimeDownloadActivity.class, next());
        assertEquals(ImageRotationActivity.class.getName(), awaitNext().getComponent().getClassName());
        return App.texts(App.open(EmailPinLoginActivity.class, new Intent()));
    }

    @Test
    public void choosingALanguageSavesItReregistersAndReloadsTheSettingsInIt() throws Exception {
        App.signIn(null, null);
        Activity picker = App.open(LanguageSelectionModalActivity.class, new Intent());
        // Applying with nothing selected only shows a toast and starts no screen.
        App.click(picker, R.id.apply);
        assertEquals("Choose your language", ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Child 1 is the entry that saves "fr". Applying saves the language, starts
        // RegistrationIntentService, queues a FirstTimeDownloadActivity with reload set to true,
        // and finishes the picker. The reload intent is peeked, not taken, so
        // loginTextsAfterReload can consume it.
        App.click(((ViewGroup) App.view(picker, R.id.list)).getChildAt(1));
        App.click(picker, R.id.apply);
        assertEquals("fr", PrefsStore.getLanguage(picker));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(RegistrationIntentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        Intent reload = shadowOf(app).peekNextStartedActivity();
        assertEquals(FirstTimeDownloadActivity.class.getName(), reload.getComponent().getClassName());
        assertTrue(reload.getBooleanExtra("reload", false));
        assertTrue(picker.isFinishing());
        List<String> french = loginTextsAfterReload();
        assertTrue(french.toString(), french.containsAll(Arrays.asList("Se connecter", "Envoyez-moi un code PIN")));

        // Choosing child 0 runs the same save-and-reload chain with "en", and the login texts come
        // back in English.
        picker = App.open(LanguageSelectionModalActivity.class, new Intent());
        App.click(((ViewGroup) App.view(picker, R.id.list)).getChildAt(0));
        App.click(picker, R.id.apply);
        assertEquals("en", PrefsStore.getLanguage(picker));
        List<String> english = loginTextsAfterReload();
        assertTrue(english.toString(), english.containsAll(Arrays.asList("Log in", "Send me a PIN")));
    }
}
