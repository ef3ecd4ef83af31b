/*
 * Names the two directions that ObservableScrollView reports when a finger lifts.
 */
package io.aida.plato.components.observablescroll;

/**
 * Which way a finished scroll moved the content: UP when the user scrolled further down the page
 * (the content moved up), DOWN when back towards its top.
 */
public enum ScrollDirection {
    UP,
    DOWN
}
