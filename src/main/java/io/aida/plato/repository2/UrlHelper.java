/*
 * Builds engagement-service URLs either at site level or under one feature, only by delegating to
 * Level.
 */
package io.aida.plato.repository2;

import io.aida.plato.Level;

/**
 * URLs of the engagement services (likes, comments), built through the Level's URL methods.
 */
public class UrlHelper {

    /** A site-scoped JSON resource. */
    public static String build(Level level, String path) {
        return level.getJsonUrl(path);
    }

    /** A JSON resource under one feature of the site. */
    public static String build(Level level, String featureId, String path) {
        return level.getFeatureJsonUrl(featureId, path);
    }
}
