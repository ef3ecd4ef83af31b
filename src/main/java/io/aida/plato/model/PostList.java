/*
 * Builds posts from a JSON array in array order and can find one of them by its identity string.
 */
package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * Paged list of posts; createEmpty gives a new list holding the same Post objects.
 */
public class PostList extends PagedCollection<Post> {
    public PostList() {
    }

    @Override
    public PagedCollection<Post> createEmpty() {
        PostList copy = new PostList();
        copy.addAll(this);
        return copy;
    }

    public PostList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Post(JsonUtils.getObject(json, i)));
        }
    }

    /**
     * Linear search that returns the first post whose identity equals postId, or null when none
     * matches.
     */
    public Post findById(String postId) {
        for (Post post : this) if (post.getIdentity().equals(postId)) return post;
        return null;
    }

}
