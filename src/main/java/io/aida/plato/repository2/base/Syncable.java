package io.aida.plato.repository2.base;

/**
 * Marks something whose data can be loaded again from the server.
 */
public interface Syncable<T> {
}
