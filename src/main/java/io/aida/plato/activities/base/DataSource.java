package io.aida.plato.activities.base;

import io.aida.plato.repository2.Callback;

/**
 * A source of data that can be loaded and counted.
 */
public interface DataSource {

    /**
     * The callback receives the loaded data; how getCount relates to it is left to
     * implementations.
     */
    void load(Callback<Object> callback);

    int getCount();
}
