/*
 * Gives a screen's refresh or reload one abstract callback for telling its caller the work is
 * done.
 */
package io.aida.plato.components.messages;

/**
 * Handed to a screen's refresh or reload; the screen calls onComplete when its work is done (for
 * example to stop a pull-to-refresh spinner).
 */
public abstract class ComponentEvent {

    public abstract void onComplete();
}
