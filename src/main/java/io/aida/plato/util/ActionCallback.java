/*
 * A task with no arguments and no result; Dispatcher runs them.
 */
package io.aida.plato.util;

/**
 * A piece of work handed to a helper to run later or under a condition (after a login check, on
 * the main thread, ...).
 */
public interface ActionCallback {
    void run();
}
