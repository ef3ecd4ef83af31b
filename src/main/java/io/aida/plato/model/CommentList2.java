/*
 * Paged collection of Comment2 kept in ascending time order, because both filling constructors
 * sort after adding.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class CommentList2 extends PagedCollection<Comment2> {
    public CommentList2() {
    }

    @Override
    public PagedCollection<Comment2> createEmpty() {
        // Returns a sorted copy holding all current comments, not an empty list.
        return new CommentList2(this);
    }

    public CommentList2(Collection<? extends Comment2> collection) {
        super(collection);
        Collections.sort(this);
    }

    public CommentList2(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject object = JsonUtils.getJSONObject(array, i);
            this.add(new Comment2(object));
        }

        // Sorting uses Comment2.compareTo, so the oldest comment ends up first.
        Collections.sort(this);
    }
}
