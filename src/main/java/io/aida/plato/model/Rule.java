/*
 * Holds one attendee-matching rule made of a field name, an operator and a value that defaults to
 * empty.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Rule extends JsonModel {

    private final String fieldName;
    private final String operator;
    private final String value;

    public Rule(JSONObject json) {
        super(json.toString());
        this.fieldName = JsonUtils.getString(json, "field_name");
        this.operator = JsonUtils.getString(json, "operator");
        this.value = JsonUtils.getString(json, "value", "");
    }

    public boolean isAdditionalField() {
        return fieldName.startsWith("additional_fields.");
    }

    // strips the "additional_fields." prefix
    public String getAdditionalFieldKey() {
        // Valid only when isAdditionalField is true: "additional_fields.company" gives "company",
        // while a field name shorter than 18 characters throws StringIndexOutOfBoundsException.
        return fieldName.substring(18);
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

}
