/*
 * Contract for anything that can report a text label.
 */
package io.aida.plato.model;

public interface Labeled {
    public String getLabel();
}
