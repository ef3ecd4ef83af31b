/*
 * A single-method callback that decides whether two items count as equal by the implementer's own
 * rule.
 */
package io.aida.plato.util.collections;

/**
 * Tells whether two items stand for the same thing (e.g. the same identity).
 */
public interface ItemComparator<T> {
    boolean matches(T one, T two);
}
