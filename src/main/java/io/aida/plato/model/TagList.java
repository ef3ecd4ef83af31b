/*
 * A paged collection of tags, built from a JSON array or copied from a collection. Both
 * constructors call Collections.sort, which is stable. Because tags all compare equal, the sort
 * leaves element order unchanged.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class TagList extends PagedCollection<Tag> {

    public TagList() {
    }

    @Override
    public PagedCollection<Tag> createEmpty() {
        // Returns a copy holding this list's tags, built through the copying constructor.
        return new TagList(this);
    }

    public TagList(Collection<? extends Tag> collection) {
        super(collection);
        Collections.sort(this);
    }

    public TagList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject json = JsonUtils.getJsonObject(array, i);
            Tag tag = new Tag(json);
            add(tag);
        }
        Collections.sort(this);
    }
}
