/*
 * Paged collection of DatedItem built from a JSON array or from another collection, with no
 * sorting applied.
 */
package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class DatedItemList extends PagedCollection<DatedItem> {
    @Override
    public PagedCollection createEmpty() {
        // Returns a full copy of the list, not an empty one.
        return copy();
    }

    public DatedItemList() {
    }

    public DatedItemList(Collection<? extends DatedItem> collection) {
        super(collection);
    }

    public DatedItemList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new DatedItem(JsonUtils.getJSONObject(array, i)));
        }
    }

    public DatedItemList copy() {
        return new DatedItemList(this);
    }

}
