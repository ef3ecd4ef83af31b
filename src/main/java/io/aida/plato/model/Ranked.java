/*
 * A comparable type that also exposes an integer rank.
 */
package io.aida.plato.model;

public interface Ranked<T> extends Comparable<T>{

    public int getRank();
}
