/*
 * Reads a section's heading, cover images and feature widgets from JSON; the widgets come from the
 * "feature_widgets" array and are sorted by their selection positions.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Section2 extends JsonModel {
    private final CoverList cover;
    private final String heading;
    private final FeatureWidgetList widgets;

    public Section2(JSONObject json) {
        super(json.toString());
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
        this.heading = JsonUtils.getString(json, "heading");
        this.widgets = new FeatureWidgetList(JsonUtils.getJsonArray(json, "feature_widgets"));
    }

    public String getHeading() {
        return heading;
    }

    public CoverList getCover() {
        return cover;
    }

    public FeatureWidgetList getWidgets() {
        return widgets;
    }

}
