/*
 * FeatureLevelRepository subclass under the blogs table suffix whose fromJson hands every stored
 * string to deserialize, which builds a PostList.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.PostList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class BlogRepository extends FeatureLevelRepository {

    @Override
    public Object fromJson(String json) {
        return deserialize(json);
    }

    public BlogRepository(Context context, String featureId, Level scope){
        super(context, featureId, scope);
    }

    @Override
    protected String tableSuffix() {
        return "blogs";
    }

    public PostList deserialize(String json) {
        // A null string gives an empty PostList rather than null, so callers need no null check;
        // other text is parsed as a JSON array.
        return (json == null) ? new PostList() : new PostList(JsonUtils.toJsonArray(json));
    }
}
