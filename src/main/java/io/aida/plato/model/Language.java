/*
 * Language entry parsed from JSON, with name and code defaulting to "English" and "en" when the
 * keys are absent.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Language extends JsonModel {
    private final String name;
    private final String code;

    public Language(JSONObject json) {
        super(json.toString());
        this.name = JsonUtils.getString(json, "name", "English");
        this.code = JsonUtils.getString(json, "code", "en");
    }

    public String getCode() { return code; }
    public String getName() { return name; }

    /**
     * Exact, case-sensitive match; a null argument gives false.
     */
    public boolean matchesCode(final String specCode) {
        return (code.equals(specCode));
    }

}
