/*
 * Keeps social tags for one feature and level under the "social_tags" suffix via
 * FeatureLevelRepository; unlike the list stores, it parses a JSON object into SocialLinks, and
 * returns SocialLinks.createEmpty() for a null response.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SocialLinks;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SocialTagStore extends FeatureLevelRepository {

    public SocialTagStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "social_tags";
    }


    @Override
    public SocialLinks fromJson(String response) {
        if(response == null) return SocialLinks.createEmpty();
        return new SocialLinks(JsonUtils.parseObject(response));
    }
}
