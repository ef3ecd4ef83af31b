/*
 * A paged collection of posts parsed from a JSON array and kept in array order. Unlike PollList,
 * it is never sorted.
 */
package io.aida.plato.model;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class PostList2 extends PagedCollection<Post2> {

    @Override
    public PagedCollection<Post2> createEmpty() {
        // The returned list holds the same posts, so it is a copy rather than an empty list.
        PostList2 postList = new PostList2();
        postList.addAll(this);
        return postList;
    }

    public PostList2(JSONArray jsonArray) {
        final int size = jsonArray.length();
        for(int i=0;i<size;i++){
            add(new Post2(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }

    public PostList2() {
    }
}
