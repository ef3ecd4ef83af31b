package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * Paged list of tasks; createEmpty gives a new list holding the same Task objects.
 */
public class TaskList extends PagedCollection<Task> {
    public TaskList() {
    }

    @Override
    public PagedCollection<Task> createEmpty() {
        TaskList copy = new TaskList();
        copy.addAll(this);
        return copy;
    }

    /**
     * Builds one Task per array element, in array order.
     */
    public TaskList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Task(JsonUtils.getObject(json, i)));
        }
    }
}
