/*
 * Parses a JSON array into JobCategory objects in array order; the empty constructor starts an
 * empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class JobCategoryList extends ArrayList<JobCategory>
{
    public JobCategoryList(){}

    public JobCategoryList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new JobCategory(JsonUtils.getObject(json, i)));
        }
    }


}
