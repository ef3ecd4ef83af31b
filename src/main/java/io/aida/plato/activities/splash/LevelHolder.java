/*
 * Holds one Level in a public field that can be replaced.
 */
package io.aida.plato.activities.splash;

import io.aida.plato.Level;

public class LevelHolder {

    public Level level;

    public LevelHolder(Level level) {
        this.level = level;
    }
}
