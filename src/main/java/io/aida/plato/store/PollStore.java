/*
 * Keeps polls for one feature and level under the table suffix "polls" via FeatureLevelRepository,
 * parsing a stored JSON array string into a PollList, or an empty one when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PollList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class PollStore extends FeatureLevelRepository {

    public PollStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "polls";
    }

    @Override
    public PollList fromJson(String response) {
        if(response == null) return new PollList();
        return new PollList(JsonUtils.parseArray(response));
    }
}
