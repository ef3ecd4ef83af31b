/*
 * A list of sessions built from a JSON array and sorted by start time. It has helpers that collect
 * distinct locations and categories and that find a session by identity.
 */
package io.aida.plato.model;

import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class SessionList extends EventList<Session> {

    public SessionList() {
    }

    public SessionList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            Session session = new Session(JsonUtils.getJsonObject(array, i));
            add(session);
        }
        // Sorting at construction gives consumers the sessions in chronological order; sessions
        // added later are not re-sorted.
        Collections.sort(this);
    }

    @Override
    public LocationList getLocations() {
        final LocationList locations = new LocationList();
        for (Session session : this) {
            final Location location = session.getLocation();
            // Duplicates are skipped through contains, which depends on Location equality;
            // locations with blank titles are dropped.
            if (location != null && StringUtils.isNotBlank(location.getTitle()) && !locations.contains(location)) {
                locations.add(location);
            }
        }
        return locations;
    }

    public CategoryList getCategories() {
        final CategoryList categories = new CategoryList();
        for (Session session : this) {
            final Category category = session.getCategory();
            // Same rule as getLocations: the category must be non-null with a non-blank label, and
            // it is skipped when contains reports an equal category already collected, so
            // duplicate detection relies on equals.
            if (category != null && StringUtils.isNotBlank(category.getLabel()) && !categories.contains(category)) {
                categories.add(category);
            }
        }
        return categories;
    }

    public Session findById(String id) {
        for (Session item : this) {
            // Linear scan by identity; returns the first match, or null when nothing matches.
            if (item.getIdentity().equals(id))
                return item;
        }
        return null;
    }
}
