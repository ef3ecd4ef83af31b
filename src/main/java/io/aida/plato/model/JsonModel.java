/*
 * Base for models that keep the JSON text they were built from; that text drives equality, hashing
 * and toString.
 */
package io.aida.plato.model;

import java.io.Serializable;

import io.aida.plato.util.StringUtils;

public class JsonModel implements Serializable
{
    final protected String json;

    protected JsonModel(){
        this.json = "";
    }

    /**
     * Null text is rejected; an empty string is accepted but makes toString throw.
     */
    public JsonModel(String json) {
        if (json == null) {
            throw new RuntimeException("Json cannot be null");
        }

        this.json = json;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // Any two JsonModel instances, even of different subclasses, are equal when their JSON
        // text matches exactly, including key order and spacing.
        if (!(o instanceof JsonModel)) return false;

        JsonModel jsonModel = (JsonModel) o;

        return json.equals(jsonModel.json);
    }

    @Override
    public int hashCode()
    {
        return json.hashCode();
    }

    @Override
    public String toString() {
        // Throws for objects made with the no-argument constructor.
        if (StringUtils.isEmpty(this.json)) {
            throw new RuntimeException("Json Representation not found, construct properly da!");
        }
        return this.json;
    }
}
