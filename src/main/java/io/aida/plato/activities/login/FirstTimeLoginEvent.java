/*
 * Carries one Level in a public mutable field for subscribers to read, and nothing else.
 */
package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Asks for the login screen of this level; posted on logout and when a guest agrees to log in.
 */
public class FirstTimeLoginEvent {

    public Level level;

    public FirstTimeLoginEvent(Level level) {
        this.level = level;
    }
}
