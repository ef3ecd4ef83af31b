/*
 * Paged collection of Jobs, parsed from a JSON array in order or filled from an existing
 * collection. copy wraps the current contents in a new JobList, and createEmpty returns that copy.
 */
package io.aida.plato.model;

import java.util.Collection;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class JobList extends PagedCollection<Job>
{
    @Override
    public PagedCollection createEmpty() {
        return copy();
    }

    public JobList(){}

    public JobList(final Collection<? extends Job> data) {
        super(data);
    }

    public JobList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new Job(JsonUtils.getObject(json, i)));
        }
    }

    public JobList copy() {
        return new JobList(this);
    }

}
