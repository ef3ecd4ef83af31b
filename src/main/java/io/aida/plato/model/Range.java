/*
 * Holds an integer min and max read from JSON; a missing key gives 0, so an empty object yields 0
 * to 0.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Range extends JsonModel {

    private final int min;
    private final int max;

    public Range(JSONObject json) {
        super(json.toString());

        this.min = JsonUtils.getInt(json, "min", 0);
        this.max = JsonUtils.getInt(json, "max", 0);

    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
