/*
 * Checks the local stores that hold items the server has not received yet. Saving with false
 * leaves a row dirty, findDirty lists what a sync still has to send, and markClean clears a single
 * row. Rows are kept apart by user, by level and, for session questions, by session id, so one
 * scope never sees another scope's rows.
 */
package io.aida.plato.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.aida.plato.Level;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.model.SessionFeedback;
import io.aida.plato.model.SyncItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirtyItemStoreTest {

    /**
     * The level shared by the tests; the second test builds a level that differs only in its last
     * part, to prove that the level is part of the key.
     */
    private final Level level = Level.of("plato", "events", "conference");

    private SessionFeedback feedback(String rating) throws Exception {
        return new SessionFeedback(new JSONObject().put("rating", rating).put("feedback", "good").put("session_id", "s1"));
    }

    @Test
    public void dirtyRowIsSyncedThenMarkedClean() throws Exception {
        UserSessionRatingRepository ratings =
                new UserSessionRatingRepository(RuntimeEnvironment.getApplication(), level, "u1", "agenda");

        // Saving with false leaves the row dirty, so findDirty sees it and the stored feedback
        // reports isFlagged; the rating string "4" comes back as the number 4.0.
        ratings.save(feedback("4"), false);
        assertEquals(1, ratings.findDirty().size());
        SessionFeedback stored = (SessionFeedback) ratings.findOne("s1");
        assertTrue(stored.isFlagged());
        assertEquals(4.0, stored.getRating(), 0);

        ratings.markClean(stored);
        assertEquals(0, ratings.findDirty().size());
        assertFalse(((SessionFeedback) ratings.findOne("s1")).isFlagged());

        // A second save with the same session_id replaces the row instead of adding one, so
        // findAll stays at 1 and the rating becomes 5.
        ratings.save(feedback("5"), false);
        assertEquals(1, ratings.findAll().size());
        assertEquals(5.0, ((SessionFeedback) ratings.findOne("s1")).getRating(), 0);
    }

    @Test
    public void rowsOfAnotherUserOrSiteStayApart() throws Exception {
        new UserSessionRatingRepository(RuntimeEnvironment.getApplication(), level, "u1", "agenda").save(feedback("3"), false);

        assertEquals(0, new UserSessionRatingRepository(RuntimeEnvironment.getApplication(), level, "u2", "agenda").findDirty().size());
        assertEquals(0, new UserSessionRatingRepository(RuntimeEnvironment.getApplication(),
                Level.of("plato", "events", "other"), "u1", "agenda").findDirty().size());
    }

    @Test
    public void anUnsentJobLogStaysDirtyWhenAnotherOfItsJobIsSent() throws Exception {
        UserJobLogRepository logs = new UserJobLogRepository(RuntimeEnvironment.getApplication(), level, "u1", "work");
        // Both saves carry the same item_id, yet markClean on the first one must clear only that
        // row, so one dirty row is left for the next sync.
        SyncItem sent = (SyncItem) logs.save(new SyncItem(new JSONObject().put("item_id", "job-1")), false);
        logs.save(new SyncItem(new JSONObject().put("item_id", "job-1")), false);

        logs.markClean(sent);
        assertEquals(1, logs.findDirty().size());
    }

    @Test
    public void questionsOfAnotherSessionStayApart() throws Exception {
        SessionQuestionStore keynote = new SessionQuestionStore(RuntimeEnvironment.getApplication(), "agenda", "ses-keynote", level);
        keynote.save("[{\"title\": \"Slides?\"}]");
        new SessionQuestionStore(RuntimeEnvironment.getApplication(), "agenda", "ses-web", level).save("[]");

        // The keynote store still holds its single question after the other session's store saved
        // an empty list under the same feature and level.
        assertEquals(1, ((QuestionPostList) keynote.findOne()).size());
    }
}
