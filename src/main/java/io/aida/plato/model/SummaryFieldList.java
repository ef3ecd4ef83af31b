/*
 * Parses a JSON array into SummaryField objects, one per element in array order; Section3 uses it
 * for its columns.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class SummaryFieldList extends ArrayList<SummaryField>
{
    public SummaryFieldList(){}

    public SummaryFieldList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new SummaryField(JsonUtils.getObject(json, i)));
        }
    }


}
