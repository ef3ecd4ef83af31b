/*
 * Wraps a JSON object of strings and keeps the object itself alongside the serialized copy given
 * to JsonModel.
 */
package io.aida.plato.activities.base;

import io.aida.plato.model.JsonModel;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class JsonStrings extends JsonModel {

    private JSONObject json2;

    public JsonStrings(JSONObject json) {
        super(json.toString());
        // getString reads from this held object rather than from the string form.
        json2 = json;
    }

    public String getString(String value) {
        return JsonUtils.getString(json2, value);
    }
}
