/*
 * Passes a null feature id up, so the catalogue's URLs and local table are site-wide. It exposes
 * the inherited user manager under a second name and adds a per-item URL.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.LevelRepository;
import io.aida.plato.repository2.UserManager;

/**
 * An item manager for a site-wide catalogue (categories, companies) whose items can be fetched one
 * by one.
 */
public abstract class BaseCategoryManager<T> extends BaseItemManager<T> {

    protected final UserManager sessionStore;

    public BaseCategoryManager(Context context, Level level, LevelRepository<T> store) {
        super(context, null, level, store);
        // Same instance as userManager, not a separate store.
        this.sessionStore = userManager;
    }

    /** The URL of one item of the catalogue. */
    protected String getItemUrl(String itemId) {
        // With a null feature id and the default filter, "12" becomes getEndpointUrl(null,
        // "{resource}/12.json") + "?feature_id=".
        return buildUrl(itemId, "");
    }
}
