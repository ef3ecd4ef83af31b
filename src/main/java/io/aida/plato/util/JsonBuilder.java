/*
 * Wraps one JSONObject. put and its alias add write into it and return the builder so calls can be
 * chained, and build and toJson hand back that same object rather than a copy.
 */
package io.aida.plato.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fluent JSON object building. It writes into the object it is given (or a new one); a null
 * value leaves the key out.
 */
public class JsonBuilder {

    private final JSONObject json;

    public JsonBuilder() {
        this(new JSONObject());
    }

    public JsonBuilder(JSONObject json) {
        this.json = json;
    }

    public JsonBuilder put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // JSONObject.put throws a checked JSONException, for example for a null key or a NaN
            // or infinite number. Here it is rethrown unchecked, so chained calls need no try
            // block.
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    public JsonBuilder add(String key, Object value) {
        return put(key, value);
    }

    public JSONObject build() {
        return json;
    }

    public JSONObject toJson() {
        return build();
    }
}
