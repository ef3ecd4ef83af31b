/*
 * Passes a null feature id up, so URLs have no feature scope and the filter becomes "feature_id=".
 */
package io.aida.plato.repository2.base;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.LevelRepository;

/**
 * An item manager for a site-wide list, which belongs to no feature.
 */
public abstract class BaseLevelManager<T> extends BaseItemManager<T> {

    public BaseLevelManager(Context context, Level level, LevelRepository<T> store) {
        super(context, null, level, store);
    }
}
