/*
 * Keeps user_blog_views records for one feature item via FeatureItemRepository, with the table
 * suffix from key.getTableName; fromString parses a JSON object into a Like, returning null for
 * null input.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Like;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserBlogViewStore extends FeatureItemRepository {

    public UserBlogViewStore(Context context, Level level, String featureId, String itemId) {
        super(context, level, featureId, itemId);
    }

    @Override
    protected String tableSuffix() {
        return key.getTableName("user_blog_views");
    }

    @Override
    public Like fromString(String value) {
        if(value == null) return null;
        return new Like(JsonUtils.parseObject(value));
    }
}
