/*
 * Receives the running result first and the item second, and returns the new running result.
 */
package io.aida.plato.util.collections;

/**
 * Folds one item into the running result, used by CollectionFilter.reduce.
 */
public interface Reducer<T, R> {
    R reduce(R result, T item);
}
