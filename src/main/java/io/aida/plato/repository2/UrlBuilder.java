/*
 * Offers static and instance helpers that build request URLs only by delegating to Level. The
 * multi-part overloads first combine their parts with join(), then append a filter as the query
 * string. The admin variants call the plain ones unchanged.
 */
package io.aida.plato.repository2;

import io.aida.plato.Level;

/**
 * Builds the repositories' server URLs, always through the Level's own URL methods, so the whole
 * app follows the one layout that Level defines.
 */
public class UrlBuilder {

    /** A site-scoped JSON resource, for example "polls/5/publish". */
    public static String buildUrl(Level level, String path) {
        return level.getJsonUrl(path);
    }

    /**
     * A resource with an optional sub-resource and item, then the filter as query string when
     * there is one. Empty parts are left out.
     */
    public static String buildUrl(Level level, String resource, String subResource, String itemId, String filter) {
        // Example: ("polls", "5", "", "a=1") joins to "polls/5", becomes
        // level.getJsonUrl("polls/5"), then gets "?a=1" appended. A null or empty filter adds no
        // "?".
        String url = level.getJsonUrl(join(resource, subResource, itemId));
        return filter == null || filter.isEmpty() ? url : url + "?" + filter;
    }

    /**
     * Admin resources live in the same layout; the server tells an admin apart by the
     * Authorization header.
     */
    public static String buildAdminUrl(Level level, String path) {
        return buildUrl(level, path);
    }

    public static String buildAdminUrl(Level level, String resource, String subResource, String itemId, String filter) {
        return buildUrl(level, resource, subResource, itemId, filter);
    }

    /** A site-scoped JSON resource. */
    public String jsonUrl(Level level, String path) {
        return level.getJsonUrl(path);
    }

    /** A site-scoped path that already carries its suffix, such as "jobs/configuration.json". */
    public String url(Level level, String path) {
        // A null feature id asks Level for a site-level URL, and the path is passed with no suffix
        // added.
        return level.getEndpointUrl(null, path);
    }

    /** Joins the non-empty parts with "/". */
    public static String join(String... parts) {
        // Null and empty parts are skipped, with no leading or doubled slash. For example,
        // join("sessions", "", null, "12") gives "sessions/12", and all-empty parts give "".
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                path.append(path.length() == 0 ? "" : "/").append(part);
            }
        }
        return path.toString();
    }
}
