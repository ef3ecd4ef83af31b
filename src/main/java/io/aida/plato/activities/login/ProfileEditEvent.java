/*
 * Carries one Level in a public mutable field for subscribers to read, and has no behaviour of its
 * own.
 */
package io.aida.plato.activities.login;

import io.aida.plato.Level;

/**
 * Asks for the profile editor of this level, when the site requires user fields the attendee has
 * not filled.
 */
public class ProfileEditEvent {

    public Level level;

    public ProfileEditEvent(Level level) {
        this.level = level;
    }
}
