/*
 * FeatureLevelRepository subclass under the web_views table suffix whose fromJson hands every
 * stored string to deserialize, which builds a LinkList.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LinkList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class WebViewRepository extends FeatureLevelRepository {

    @Override
    public Object fromJson(String json) {
        return deserialize(json);
    }

    public WebViewRepository(Context context, String featureId, Level scope){
        super(context, featureId, scope);
    }

    @Override
    protected String tableSuffix() {
        return "web_views";
    }

    public LinkList deserialize(String json) {
        // A null string gives an empty LinkList rather than null, so callers need no null check;
        // other text is parsed as a JSON array.
        return (json == null) ? new LinkList() : new LinkList(JsonUtils.toJsonArray(json));
    }
}
