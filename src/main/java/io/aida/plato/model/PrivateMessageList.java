/*
 * Holds a pageable collection of private messages parsed from a JSON array, kept in the array's
 * order since nothing here sorts them.
 */
package io.aida.plato.model;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class PrivateMessageList extends PagedCollection<PrivateMessage> {

    public PrivateMessageList() {
        super();
    }

    @Override
    public PagedCollection<PrivateMessage> createEmpty() {
        PrivateMessageList copy = new PrivateMessageList();
        copy.addAll(this);
        return copy;
    }

    public PrivateMessageList(JSONArray json) {

        int l = json.length();
        for (int i = 0; i < l; i++) {
            add(new PrivateMessage(JsonUtils.getJsonObjectAt(json, i)));
        }
    }
}
