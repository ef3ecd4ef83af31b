/*
 * Single-method test deciding whether a given string matches.
 */
package io.aida.plato.model;

public interface StringMatcher {
    boolean matches(String value);
}
