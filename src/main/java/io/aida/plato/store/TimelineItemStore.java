/*
 * Keeps timeline items for one feature and level under the "timeline_items" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into a FeedEntryList, or an empty one
 * for null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class TimelineItemStore extends FeatureLevelRepository {

    public TimelineItemStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "timeline_items";
    }

    @Override
    public FeedEntryList fromJson(String response) {
        if(response == null) return new FeedEntryList();
        return new FeedEntryList(JsonUtils.parseArray(response));
    }
}
