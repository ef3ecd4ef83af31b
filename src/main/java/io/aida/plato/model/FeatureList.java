/*
 * Holds features sorted by position and offers lookups and views that reach one level into each
 * feature's sub-features. Hidden features can be filtered out, and getMenuPreview folds overflow
 * entries into a synthetic More group.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

public class FeatureList extends ArrayList<Feature> {

    public FeatureList() {
        super();
    }

    public FeatureList(Collection<? extends Feature> c) {
        super(c);
        Collections.sort(this);
    }

    public FeatureList(JSONArray json) {
        super();
        int count = json.length();
        for (int i = 0; i < count; i++) {
            JSONObject featureJSON = JsonUtils.getJsonObject(json, i);
            Feature feature = new Feature(featureJSON);
            add(feature);
        }
        Collections.sort(this);
    }

    /**
     * Checks each top-level feature and then its direct sub-features before moving to the next,
     * returning the first id match or null; deeper levels are not searched.
     */
    public Feature findById(String id) {
        for (Feature feature : this) {
            if (feature.getId().equals(id)) return feature;
            for (Feature subFeature : feature.getSubFeatures()) {
                if (subFeature.getId().equals(id)) return subFeature;
            }
        }
        return null;
    }

    /**
     * Lists each parent followed by its direct sub-features, without re-sorting: A with children
     * A1 and A2, followed by B, gives A, A1, A2, B.
     */
    public FeatureList flatten() {
        FeatureList featureList = new FeatureList();
        for (Feature feature : this) {
            featureList.add(feature);
            featureList.addAll(feature.getSubFeatures());
        }
        return featureList;
    }

    public Feature findByFeatureType(String featureType) {
        for (Feature feature : this) {
            if (feature.getFeatureType().equals(featureType)) return feature;
            for (Feature subFeature : feature.getSubFeatures()) {
                if (subFeature.getFeatureType().equals(featureType)) return subFeature;
            }
        }
        return null;
    }

    /**
     * Only top-level hidden flags are checked, so sub-features of a kept feature stay as they are;
     * the collection constructor re-sorts the result.
     */
    public FeatureList withoutHidden() {
        return new FeatureList(CollectionFilter.filter(this, new Predicate<Feature>() {
            @Override
            public boolean test(Feature feature) {
                return !feature.isHidden();
            }
        }));
    }

    /**
     * Up to five visible features pass through unchanged. With seven, the first four are kept and
     * the other three become sub-features of a "More" FeatureGroup at position 4, giving five
     * entries.
     */
    public FeatureList getMenuPreview() {
        FeatureList featureList = withoutHidden();
        if (featureList.size() > 5) {
            FeatureList tmp = new FeatureList(featureList.subList(0, 4));
            List<Feature> rest = featureList.subList(4, featureList.size());
            Feature moreFeature = new Feature("more", 4, "FeatureGroup", "More", new FeatureList(rest), "",
                    new Icon("FeatureGroup", "", ""), false, null);
            tmp.add(moreFeature);
            featureList = tmp;
        }
        return featureList;
    }

}
