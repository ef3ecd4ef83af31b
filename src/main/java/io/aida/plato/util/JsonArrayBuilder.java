/*
 * Wraps one JSONArray that add appends to and build returns; build always returns that same
 * instance, so adds made after build still change it.
 */
package io.aida.plato.util;

import org.json.JSONArray;

/**
 * Fluent JSON array building; values are appended in order.
 */
public class JsonArrayBuilder {

    private final JSONArray array = new JSONArray();

    public JsonArrayBuilder add(Object value) {
        array.put(value);
        return this;
    }

    public JSONArray build() {
        return array;
    }
}
