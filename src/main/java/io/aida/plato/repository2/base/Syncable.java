package io.aida.plato.repository2.base;

import io.aida.plato.repository2.Callback;

/**
 * Something whose data can be loaded again from the server.
 */
public interface Syncable<T> {

    void sync(Callback<T> callback);
}
