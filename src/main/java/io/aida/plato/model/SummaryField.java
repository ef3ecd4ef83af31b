/*
 * Name and value pair parsed from JSON, with two optional colour fields that fall back to "" when
 * absent.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class SummaryField extends JsonModel
{
    final private String name;
    final private String value;
    final private String backgroundColor;
    final private String textBackground;

    public SummaryField(JSONObject json)
    {
        super(json.toString());
        this.name = JsonUtils.getString(json, "name");
        this.value = JsonUtils.getString(json, "value");
        this.backgroundColor = JsonUtils.getString(json, "background_color", "");
        this.textBackground = JsonUtils.getString(json, "text_background", "");
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getTextBackground() {
        return textBackground;
    }

    public String getName() { return name; }

    /**
     * An empty value is shown as "(no data)"; e.g. value "" gives "(no data)" while "42" gives
     * "42".
     */
    public String getDisplayValue() { return StringUtils.isEmpty(value) ? "(no data)" : value; }
}
