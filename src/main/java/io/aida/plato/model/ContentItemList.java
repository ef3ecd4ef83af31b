/*
 * Holds content items in position order; the collection and JSON constructors sort after filling,
 * while the empty constructor and later add calls do not re-sort.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ContentItemList extends ArrayList<ContentItem> {

    public ContentItemList() {
        super();
    }

    public ContentItemList(Collection<? extends ContentItem> c) {
        super(c);
        Collections.sort(this);
    }

    public ContentItemList(JSONArray json) {
        super();
        int count = json.length();
        for (int i = 0; i < count; i++) {
            add(new ContentItem(JsonUtils.getJsonObject(json, i)));
        }
        Collections.sort(this);
    }

    public ContentItemList copy() {
        return new ContentItemList(this);
    }

    /**
     * Matches titles by case-insensitive substring and keeps the current order; an empty query
     * matches every item, and a null query throws NullPointerException.
     */
    public ContentItemList searchByTitle(String title) {
        ContentItemList results = new ContentItemList();
        for (ContentItem contentItem : this) {
            if (contentItem.getTitle().toLowerCase().contains(title.toLowerCase())) {
                results.add(contentItem);
            }
        }
        return results;
    }

}
