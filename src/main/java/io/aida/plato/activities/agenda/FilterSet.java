/*
 * Pairs a label list used for session filtering with a location list held in the field named
 * tagFilter; both references stay fixed once constructed.
 */
package io.aida.plato.activities.agenda;

import io.aida.plato.model.LabelList;
import io.aida.plato.model.LocationList;

public class FilterSet
{
    public final LabelList sessionFilter;
    public final LocationList tagFilter;

    public FilterSet(LabelList sessionFilter, LocationList tagFilter) {
        this.sessionFilter = sessionFilter;
        this.tagFilter = tagFilter;
    }
}
