/*
 * A pageable collection of slides parsed from a JSON array in array order.
 */
package io.aida.plato.model;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class SlideList extends PagedCollection<Slide> {

    /**
     * Builds a new SlideList and adds every slide of this list to it.
     */
    @Override
    public PagedCollection<Slide> createEmpty() {
        SlideList result = new SlideList();
        result.addAll(this);
        return result;
    }

    public SlideList() {
    }

    /**
     * The slides are added in array order and not sorted.
     */
    public SlideList(JSONArray jSlideList) {
        for (int i = 0; i < jSlideList.length(); i++) {
            JSONObject jsonItem = JsonUtils.getObject(jSlideList, i);
            Slide item = new Slide(jsonItem);
            add(item);
        }
    }

}
