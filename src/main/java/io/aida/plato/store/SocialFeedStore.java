/*
 * Keeps social feed entries for one feature and level under the "social_feed" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into a SocialFeedList, or an empty
 * list for a null response.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SocialFeedList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SocialFeedStore extends FeatureLevelRepository {

    public SocialFeedStore (Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "social_feed";
    }

    @Override
    public SocialFeedList fromJson(String response) {
        if(response == null) return new SocialFeedList();
        return new SocialFeedList(JsonUtils.parseArray(response));
    }
}
