/*
 * Paged collection of feature selections, ordered by each selection's position when built from
 * JSON or from another collection.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class FeatureWidgetList extends PagedCollection<FeatureSelection> {

    public FeatureWidgetList() {
        super();
    }

    @Override
    public PagedCollection<FeatureSelection> createEmpty() {
        return new FeatureWidgetList(this);
    }

    public FeatureWidgetList(Collection<? extends FeatureSelection> c) {
        super(c);
        Collections.sort(this);
    }

    /**
     * Each array element becomes a FeatureSelection, and the list is sorted once after all are
     * added, so positions 2, 0, 1 end up in the order 0, 1, 2.
     */
    public FeatureWidgetList(JSONArray json) {
        super();
        int count = json.length();
        for (int i = 0; i < count; i++) {
            JSONObject eventJSON = JsonUtils.getJsonObject(json, i);
            FeatureSelection event = new FeatureSelection(eventJSON);
            add(event);
        }
        Collections.sort(this);
    }

}
