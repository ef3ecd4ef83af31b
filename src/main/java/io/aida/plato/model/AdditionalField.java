/*
 * Wraps a JSON field descriptor and tells whether its field_name lies under the
 * "additional_fields." prefix, stripping that prefix to give the bare name.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class AdditionalField extends JsonModel {

    private final String fieldName;

    public AdditionalField(JSONObject json) {
        super(json.toString());

        this.fieldName = JsonUtils.getString(json, "field_name");

    }

    public boolean isAdditional() {
        return fieldName.startsWith("additional_fields.");
    }

    public String getAdditionalName() {
        // Callers should check isAdditional first; for "additional_fields.company" this returns
        // "company".
        return fieldName.substring("additional_fields.".length());
    }

    public String getFieldName() {
        return fieldName;
    }
}
