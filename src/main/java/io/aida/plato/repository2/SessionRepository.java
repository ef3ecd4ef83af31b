/*
 * Caches and fetches a feature's sessions as a TopicList through BaseItemManager, backed by a
 * SessionStore.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.model.TopicList;
import io.aida.plato.store.SessionStore;

public class SessionRepository extends BaseItemManager<TopicList> {

    @Override
    protected String getResourceName() {
        return "sessions";
    }

    /**
     * Replaces the base class's default suffix with an empty one for session addresses.
     */
    @Override
    protected String defaultSuffix() {
        return "";
    }

    public SessionRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new SessionStore(context, featureId, level));
    }
}
