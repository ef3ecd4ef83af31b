/*
 * Forwards a null feature id to BaseSyncManager, so interactions are stored and sent site-wide.
 * The subclass supplies only the URL.
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;

/**
 * Site-wide interactions of the user (likes) kept locally and sent to the URL the subclass gives
 * for an item.
 */
public abstract class BaseSocialManager<T extends LocalItem> extends BaseSyncManager<T> {

    public BaseSocialManager(Context context, Level level, DirtyItemRepository<T> interactions) {
        super(context, null, level, interactions);
    }
}
