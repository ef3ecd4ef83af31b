/*
 * Records that the attendee finished a presentation: BaseSyncManager syncs the items held in a
 * UserPresentationCompletionRepository for this attendee and feature. getUrl maps an id such as 12
 * to /presentations/12/finish under the feature's JSON URL.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.model.UserItem2;
import io.aida.plato.store.UserPresentationCompletionRepository;

public class PresentationFinishRepository extends BaseSyncManager<UserItem2> {


    public PresentationFinishRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new UserPresentationCompletionRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId));
    }


    @Override
    public String getUrl(String id) {

        return level.getFeatureJsonUrl(featureId, String.format("/presentations/%s/finish", id));
    }
}
