/*
 * Runs the repository and service classes directly against the test backend, with no screens
 * involved: fetching and storing site settings, email and PIN login, loading sessions, and
 * uploading a locally saved session rating. Each call reports through a callback that puts its
 * result into an AtomicReference, and Backend.await returns that value to the test. The login and
 * rating tests fetch settings first and log in, and every test starts the backend in startServer
 * before it runs.
 */
package io.aida.plato.repository2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import io.aida.plato.AppConstants;
import io.aida.plato.Backend;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.model.Site;
import io.aida.plato.model.TopicList;
import io.aida.plato.store.UserSessionRatingRepository;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Level level = AppConstants.defaultLevel;

    @Before
    public void startServer() throws Exception {
        Backend.start();
    }

    /**
     * The callback asserts success before storing the site, so a failed fetch fails the test.
     */
    private Site fetchSettings() throws Exception {
        final AtomicReference<Site> site = new AtomicReference<>();
        new SettingsService(context, level).fetchSettings(new Callback<Site>() {
            @Override
            public void onResult(boolean success, Site result) {
                assertTrue(success);
                site.set(result);
            }
        });
        return Backend.await(site);
    }

    /**
     * Returns {success, code, attendee} in that order, so callers read index 0 as a Boolean and
     * index 1 as the HTTP-style status code.
     */
    private Object[] login(String email, String pin) throws Exception {
        final AtomicReference<Object[]> answer = new AtomicReference<>();
        new UserManager(context, level).loginWithEmail(email, pin, new ErrorCallback<Attendee>() {
            @Override
            public void onResult(boolean success, int code, Attendee result) {
                answer.set(new Object[]{success, code, result});
            }
        });
        return Backend.await(answer);
    }

    @Test
    public void settingsFetchStoresTheSiteAndItsFeatures() throws Exception {
        Site site = fetchSettings();

        assertEquals("conference", site.getSiteId());
        assertEquals(28, site.getEnabledFeatures().size());
        // The apiVersion cache entry is set to null before getSettings reads the stored site, so
        // the 28 features must come back without that entry.
        ObjectCache.getInstance().put(ObjectCache.apiVersion, null);
        Site stored = new SettingsService(context, level).getSettings();
        assertEquals(28, stored.getEnabledFeatures().size());
        assertEquals("EmailPinLogin", stored.getAppConfig().getLoginType());
    }

    @Test
    public void emailPinLoginStoresTheUserAndAWrongPinFails() throws Exception {
        fetchSettings();
        // A wrong PIN must fail with 401 and store no attendee identity; the second account must
        // be refused with 403.
        Object[] wrong = login("alice@example.com", "0000");
        assertFalse((Boolean) wrong[0]);
        assertEquals(401, wrong[1]);
        assertNull(PrefsStore.getAttendeeIdentity(context));

        Object[] locked = login("dave@example.com", "4444");
        assertEquals(403, locked[1]);

        Object[] ok = login("alice@example.com", "1111");
        assertTrue((Boolean) ok[0]);
        assertEquals("u-alice", PrefsStore.getAttendeeIdentity(context));
        // The identity in prefs and the id of the current user must both be the signed-in user's
        // id.
        assertEquals("u-alice", new UserManager(context, level).getCurrentUser().getId());
    }

    @Test
    public void sessionsLoadIntoTheirTable() throws Exception {
        final AtomicReference<TopicList> sessions = new AtomicReference<>();
        new SessionRepository(context, "f-agenda", level).sync(new Callback<TopicList>() {
            @Override
            public void onResult(boolean success, TopicList result) {
                assertTrue(success);
                sessions.set(result);
            }
        });

        assertFalse(Backend.await(sessions).isEmpty());
    }

    @Test
    public void aDirtyRatingIsSentByTheSyncAndListedByTheServer() throws Exception {
        fetchSettings();
        login("alice@example.com", "1111");
        UserSessionRatingRepository local = new UserSessionRatingRepository(context, level, "u-alice", "f-agenda");
        // The rating is saved locally with false as the second argument and is only sent by the
        // sync below.
        local.save(new SessionFeedback(new JSONObject().put("rating", "5").put("feedback", "great").put("session_id", "ses-keynote")), false);

        final AtomicReference<SessionFeedback> sent = new AtomicReference<>();
        new SessionRatingRepository(context, "f-agenda", level).uploadAllWithCallback(new Callback<SessionFeedback>() {
            @Override
            public void onResult(boolean success, SessionFeedback result) {
                assertTrue(success);
                sent.set(result);
            }
        });
        Backend.await(sent);

        // After the upload no dirty rating may remain locally, and the server's rating list for
        // that session must contain the feedback text.
        assertEquals(0, local.findDirty().size());
        assertTrue(Backend.get("/sites/conference/features/f-agenda/sessions/ses-keynote/ratings.json").contains("great"));
    }
}
