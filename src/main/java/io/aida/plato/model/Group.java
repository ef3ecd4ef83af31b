/*
 * Parses a group's id, name and image URL from JSON. Groups order by the first letter of the name
 * only, and they match a search string by case-insensitive substring of the name.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Group extends JsonModel implements StringMatcher, Comparable {
    private final String id;
    private final String name;
    private final String imageUrl;

    @Override
    public int compareTo(Object o) {
        return compareByName((Group) o);
    }

    public Group(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.name = JsonUtils.getString(json, "name");
        this.imageUrl = JsonUtils.getString(json, "image_url");
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    /**
     * Only the first upper-cased character is compared, so "apple" and "Avocado" tie at 0. An
     * empty name throws StringIndexOutOfBoundsException.
     */
    public int compareByName(Group other) {
        char x = this.getName().toUpperCase().charAt(0);
        char y = other.getName().toUpperCase().charAt(0);
        if (x == y) return 0;
        else return x < y ? -1 : 1;
    }

    @Override
    public boolean matches(String s) {
        return StringUtils.isEmpty(s) || this.getName().toLowerCase().contains(s.toLowerCase());
    }
}
