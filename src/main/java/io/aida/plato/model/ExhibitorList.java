/*
 * A paged collection of exhibitors that sorts itself with Exhibitor.compareTo after being built
 * from a JSON array or copied from a collection.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class ExhibitorList extends PagedCollection<Exhibitor> {

    /**
     * This constructor does not sort, and items added later stay in insertion order.
     */
    public ExhibitorList() {
    }

    @Override
    public PagedCollection<Exhibitor> createEmpty() {
        // Copies this list through the sorting constructor.
        return new ExhibitorList(this);
    }

    public ExhibitorList(Collection<? extends Exhibitor> collection) {
        super(collection);
        Collections.sort(this);
    }

    public ExhibitorList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            Exhibitor exhibitor = new Exhibitor(JsonUtils.getJsonObject(array, i));
            add(exhibitor);
        }
        Collections.sort(this);
    }
}
