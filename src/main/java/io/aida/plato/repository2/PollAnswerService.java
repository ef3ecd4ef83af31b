/*
 * Sync manager for poll votes: votes are stored in a UserPollAnswerRepository scoped to the
 * attendee identity and the poll key, and getUrl points the base class at that poll's answers,
 * e.g. key "p9" gives "/polls/p9/poll_answers".
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.PollVote;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserPollAnswerRepository;

public class PollAnswerService extends BaseSyncManager<PollVote> {

    @Override
    public String getUrl(String sessionKey) {
        return UrlBuilder.buildUrl(this.level, String.format("/polls/%s/poll_answers", sessionKey));
    }

    public PollAnswerService(Context context, String sessionKey, Level level) {
        super(context, sessionKey, level, new UserPollAnswerRepository(context, level,
                PrefsStore.getAttendeeIdentity(context), sessionKey));
    }
}
