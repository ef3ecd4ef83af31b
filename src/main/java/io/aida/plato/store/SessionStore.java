/*
 * Keeps sessions for one feature and level under the "sessions" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into a TopicList, or an empty
 * TopicList when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.TopicList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SessionStore extends FeatureLevelRepository {

    public SessionStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "sessions";
    }

    @Override
    public TopicList fromJson(String response) {
        if(response == null) return new TopicList();
        return new TopicList(JsonUtils.parseArray(response));
    }
}
