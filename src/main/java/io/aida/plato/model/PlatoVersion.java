/*
 * Holds two version thresholds read from JSON, each 0 when absent, and tests a given version
 * against them. With both thresholds at 0, no non-negative version counts as below either one.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class PlatoVersion extends JsonModel {

    final private int deprecatedVersion;
    final private int minimumVersion;

    public PlatoVersion(JSONObject jsonObject){
        super(jsonObject.toString());;
        this.deprecatedVersion = JsonUtils.getInt(jsonObject, "deprecated_version", 0);
        this.minimumVersion = JsonUtils.getInt(jsonObject, "minimum_version", 0);
    }

    public boolean isBelowMinimumVersion(int version){
        // The comparison is strict: with a minimum of 5, version 5 is not below it and version 4
        // is.
        return (version<minimumVersion);
    }

    public boolean isBelowDeprecatedVersion(int version){
        return (version<deprecatedVersion);
    }
}
