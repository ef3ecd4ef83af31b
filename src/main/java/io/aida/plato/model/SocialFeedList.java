/*
 * A pageable social feed built from a JSON array. Each entry becomes a Twitter or an Instagram
 * post according to its "source" field, and the list is then sorted by the posts' natural order.
 */
package io.aida.plato.model;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class SocialFeedList extends PagedCollection<FeedEntry> {

    /**
     * Builds a new SocialFeedList holding every entry of this list.
     */
    @Override
    public PagedCollection<FeedEntry> createEmpty() {
        SocialFeedList result = new SocialFeedList();
        result.addAll(this);
        return result;
    }

    public SocialFeedList() {

    }


    public SocialFeedList(JSONArray items) {
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = JsonUtils.getObject(items, i);
            // The "source" match is exact; entries with any other source, or with none, are
            // dropped.
            final String source = JsonUtils.getString(item, "source");
            if ("twitter".equals(source)) {
                add(new SocialPost(item));
            }

            if ("instagram".equals(source)) {
                add(new InstagramPost(item));
            }
        }
        // Sorting is done once, after every entry is added.
        Collections.sort(this);
    }

}
