/*
 * A single-method callback; items for which it returns true are the ones kept.
 */
package io.aida.plato.util.collections;

/**
 * A test on one item, used by CollectionFilter.filter.
 */
public interface Predicate<T> {
    boolean test(T item);
}
