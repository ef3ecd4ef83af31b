/*
 * Parses the home JSON into a CoverList from "cover" and a GroupList from "categories", and keeps
 * the raw JSON text in JsonModel.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

/**
 * The marketplace home: a cover and the company categories shown under it.
 */
public class Category2 extends JsonModel {
    private final CoverList cover;
    private final GroupList categories;

    public Category2(JSONObject json) {
        super(json.toString());
        this.cover = new CoverList(JsonUtils.getArray(json, "cover"));
        this.categories = new GroupList(JsonUtils.getArray(json, "categories"));
    }

    public CoverList getCover() {
        return cover;
    }

    public GroupList getCategories() {
        return categories;
    }
}
