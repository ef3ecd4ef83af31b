/*
 * Parses a JSON array into JobTransition objects in array order; JobState uses it for the
 * transitions leaving a state.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class JobTransitionList extends ArrayList<JobTransition>
{
    public JobTransitionList(){}

    public JobTransitionList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new JobTransition(JsonUtils.getObject(json, i)));
        }
    }

}
