package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * Paged list of groups; createEmpty gives a new list holding the same Group objects.
 */
public class GroupList extends PagedCollection<Group> {
    public GroupList() {
    }

    @Override
    public PagedCollection<Group> createEmpty() {
        return new GroupList(this);
    }

    public GroupList(Collection<? extends Group> items) {
        super(items);
    }

    /**
     * Builds one Group per array element, in array order.
     */
    public GroupList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Group(JsonUtils.getObject(json, i)));
        }
    }


}
