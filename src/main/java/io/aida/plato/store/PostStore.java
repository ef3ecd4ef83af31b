/*
 * Keeps posts for one feature and level under the "posts" table suffix via FeatureLevelRepository;
 * a stored JSON array string is parsed into a PostList2, and a null response yields an empty
 * PostList2.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PostList2;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class PostStore extends FeatureLevelRepository {

    public PostStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }
    @Override
    protected String tableSuffix() {
        return "posts";
    }

    @Override
    public PostList2 fromJson(String response) {
        if(response == null) return new PostList2();
        return new PostList2(JsonUtils.parseArray(response));
    }
}
