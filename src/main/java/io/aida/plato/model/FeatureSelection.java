/*
 * Pairs a position with a feature parsed from the nested "feature_selection" object; ordering and
 * rank use this outer position, not the nested feature's own.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class FeatureSelection extends RankedItem {

    private final int position;
    private final Feature feature;

    public FeatureSelection(JSONObject json) {
        super(json.toString());
        this.position = JsonUtils.getInt(json, "position", 0);
        this.feature = new Feature(JsonUtils.getJsonObject(json, "feature_selection", new JSONObject()));
    }

    @Override
    public int getRank() {
        return position;
    }

    @Override
    public int compareRank(Ranked item) {
        return comparePosition((FeatureSelection) item);
    }

    @Override
    public int compareTo(Object ob) {
        return comparePosition((FeatureSelection) ob);
    }

    public int comparePosition(FeatureSelection other) {
        return position - other.position;
    }

    /**
     * Returns the nested feature's id; a missing "feature_selection" key leaves a feature parsed
     * from an empty object.
     */
    public String getFeatureId() {
        return feature.getId();
    }

}
