/*
 * Paged list of comments kept newest first. Both the collection constructor and the JSON
 * constructor sort after filling, and createEmpty returns a sorted copy that holds the same
 * Comment objects.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class CommentList extends PagedCollection<Comment> {

    public CommentList() {
    }

    @Override
    public PagedCollection<Comment> createEmpty() {
        return new CommentList(this);
    }

    public CommentList(Collection<? extends Comment> items) {
        super(items);
        Collections.sort(this);
    }

    public CommentList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Comment(JsonUtils.getObject(json, i)));
        }
        Collections.sort(this);
    }

}
