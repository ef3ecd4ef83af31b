/*
 * A single-method callback, usable as an anonymous class or a lambda, that gives the mapped value
 * for one item.
 */
package io.aida.plato.util.collections;

/**
 * Turns one item into another value, used by CollectionFilter.map.
 */
public interface Mapper<T, R> {
    R map(T item);
}
