/*
 * Loads the admin list of social tags into a local tag store. buildUrl ignores both of its
 * arguments and returns the admin "social/tags" URL, so every URL the base manager builds through
 * it points at that one endpoint.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.SocialLinks;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SocialTagStore;

public class SocialTagsRepository extends BaseItemManager<SocialLinks> {

    @Override
    protected String getResourceName() {
        return "social";
    }

    @Override
    protected String buildUrl(String resourceName, String itemId) {
        return UrlBuilder.buildAdminUrl(this.level, "social/tags");
    }

    public SocialTagsRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SocialTagStore(context, authorToken, level));
    }
}
