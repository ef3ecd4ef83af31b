/*
 * Parses a JSON array into Language objects, one per element in array order; the empty constructor
 * starts an empty list.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class LanguageList extends ArrayList<Language>
{
    public LanguageList(){}

    public LanguageList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new Language(JsonUtils.getObject(json, i)));
        }
    }

}
