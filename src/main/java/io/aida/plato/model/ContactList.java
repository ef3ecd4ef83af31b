package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

/**
 * Parses a JSON array into Contacts, one per element in array order; the no-argument constructor
 * gives an empty list.
 */
public class ContactList extends ArrayList<Contact>
{
    public ContactList(){}

    public ContactList(JSONArray json)
    {
        int len = json.length();
        for(int i = 0; i < len; i++)
        {
            add(new Contact(JsonUtils.getObject(json, i)));
        }
    }

}
