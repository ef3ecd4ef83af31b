/*
 * Carries one Level in a public mutable field for subscribers to read, and nothing else.
 */
package io.aida.plato.activities.splash;

import io.aida.plato.Level;

/**
 * Asks for the language picker of this level, when no language the site offers is chosen.
 */
public class LanguageSelectionEvent {

    public Level level;

    public LanguageSelectionEvent(Level level) {
        this.level = level;
    }
}
