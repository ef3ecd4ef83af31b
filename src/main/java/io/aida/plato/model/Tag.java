/*
 * A tag parsed from JSON that exposes its title. It implements Comparable so tag lists can be
 * sorted, with compareTags deciding every comparison.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Tag extends JsonModel implements Comparable {

    private final String title;

    private final String id;

    public Tag(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.id = JsonUtils.getString(json, "id");

    }

    public String getTitle() {
        return title;
    }

    @Override
    public int compareTo(Object o) {
        return compareTags((Tag) o);
    }

    // All tags compare equal, so sorting keeps their original order
    public int compareTags(Tag another) {
        return 0;
    }
}
