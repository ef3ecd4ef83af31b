/*
 * A paged collection of documents, built from a JSON array or copied from another collection, with
 * a linear lookup by id.
 */
package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class DocumentList extends PagedCollection<Document> {

    public DocumentList() {}

    @Override
    public PagedCollection<Document> createEmpty() {
        // Returns a new DocumentList built from this list's elements through the copying
        // constructor.
        return new DocumentList(this);
    }

    public DocumentList(Collection<? extends Document> collection) {
        super(collection);
    }

    public DocumentList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            add(new Document(JsonUtils.getJsonObject(array, i)));
        }
    }

    /**
     * Scans in order and returns the first document whose id equals the argument, or null when
     * none does.
     */
    public Document findById(String id) {
        for (Document item : this) {
            if (item.getId().equals(id))
                return item;
        }
        return null;
    }
}
