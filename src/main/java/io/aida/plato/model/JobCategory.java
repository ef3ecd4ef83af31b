/*
 * Job category parsed from JSON; getName returns the "title" field, and the "group" sub-object, or
 * an empty one when absent, becomes a Member.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class JobCategory extends JsonModel
{
    final private String id;
    final private String title;
    final private Member group;

    public JobCategory(JSONObject json)
    {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        this.group = new Member(JsonUtils.getObject(json, "group", new JSONObject()));
    }

    public String getId() { return id; }
    public String getName() { return title; }

}
