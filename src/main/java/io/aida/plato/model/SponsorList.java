/*
 * A pageable list of sponsor items that every non-empty constructor sorts by the items' rank
 * order.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class SponsorList extends PagedCollection<SponsorItem> {

    public SponsorList() {
    }

    /**
     * Returns a sorted copy that holds the same items.
     */
    @Override
    public PagedCollection<SponsorItem> createEmpty() {
        return new SponsorList(this);
    }

    /**
     * Sorting here makes any collection passed in come out ordered.
     */
    public SponsorList(Collection<? extends SponsorItem> collection) {
        super(collection);
        Collections.sort(this);
    }

    /**
     * Items are parsed in array order and sorted once, at the end.
     */
    public SponsorList(JSONArray jentries) {
        for (int i = 0; i < jentries.length(); i++) {
            JSONObject item = JsonUtils.getObject(jentries, i);
            add(new SponsorItem(item));
        }
        Collections.sort(this);
    }

}
