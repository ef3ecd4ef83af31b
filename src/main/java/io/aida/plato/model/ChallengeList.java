package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

/**
 * Paged list of challenges; createEmpty gives a new list holding the same Challenge objects.
 */
public class ChallengeList extends PagedCollection<Challenge> {
    public ChallengeList() {
    }

    @Override
    public PagedCollection<Challenge> createEmpty() {
        ChallengeList copy = new ChallengeList();
        copy.addAll(this);
        return copy;
    }

    /**
     * Builds the challenges in array order, without sorting.
     */
    public ChallengeList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            this.add(new Challenge(JsonUtils.getObject(json, i)));
        }
    }

}
