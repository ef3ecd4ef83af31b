package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * Paged list of Company items; createEmpty gives a new list holding the same objects.
 */
public class ItemList extends PagedCollection<Company> {
    public ItemList() {
    }

    @Override
    public PagedCollection<Company> createEmpty() {
        return new ItemList(this);
    }

    public ItemList(Collection<? extends Company> items) {
        super(items);
    }

    /**
     * Builds one Company per array element, in array order.
     */
    public ItemList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Company(JsonUtils.getObject(json, i)));
        }
    }
}
