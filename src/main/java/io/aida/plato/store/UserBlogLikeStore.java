/*
 * Keeps user_blog_likes records for one feature item via FeatureItemRepository, with the table
 * suffix from key.getTableName; fromString parses a JSON object into an ItemInteraction and
 * returns null for null input.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserBlogLikeStore extends FeatureItemRepository {

    public UserBlogLikeStore(Context context, Level level, String featureId, String itemId) {
        super(context, level, featureId, itemId);
    }

    @Override
    protected String tableSuffix() {
        return key.getTableName("user_blog_likes");
    }

    @Override
    public ItemInteraction fromString(String value) {
        if(value == null) return null;
        return new ItemInteraction(JsonUtils.parseObject(value));
    }
}
