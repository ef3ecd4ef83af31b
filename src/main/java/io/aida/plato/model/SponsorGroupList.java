/*
 * A pageable list of sponsor groups, sorted on construction. It can also be treated as one flat
 * sequence of sponsors laid out group by group. The flat-position lookups walk the groups in list
 * order and keep a running count of the sponsors before the current group.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class SponsorGroupList extends PagedCollection<SponsorGroup> {

    public SponsorGroupList() {
    }

    /**
     * Builds a new list through the collection constructor, so it holds the same groups, sorted.
     */
    @Override
    public PagedCollection<SponsorGroup> createEmpty() {
        return new SponsorGroupList(this);
    }

    public SponsorGroupList(Collection<? extends SponsorGroup> collection) {
        super(collection);
        Collections.sort(this);
    }

    public SponsorGroupList(JSONArray jentries) {
        for (int i = 0; i < jentries.length(); i++) {
            JSONObject item = JsonUtils.getObject(jentries, i);
            add(new SponsorGroup(item));
        }
        Collections.sort(this);
    }


    /**
     * Adds up the published sponsors of every group, which is the length of the flat sequence.
     */
    public int countSponsors(){
        int count = 0;
        for(SponsorGroup group : this){
            count += group.getPublishedSponsors().size();
        }
        return count;
    }

    /**
     * Groups of sizes 2 and 3 with position 3: in the first group the difference is 3, not below
     * 2, so the cursor moves to 2; in the second group the difference is 1, below 3, so its
     * sponsor at index 1 is returned. A position at or past the total gives null. The position
     * must not be negative, or get receives a negative index.
     */
    public SponsorItem getSponsorAt(int position) {
        int sponsorCursor = 0;

        for (SponsorGroup group : this) {
            int difference = position - sponsorCursor;
            if (difference < group.getPublishedSponsors().size()) {
                return group.getPublishedSponsors().get(difference);
            }
            sponsorCursor += group.getPublishedSponsors().size();
        }

        return null;
    }

    /**
     * Uses the same walk as getSponsorAt but returns the group's index, so position 3 in the sizes
     * 2 and 3 example gives 1. A position past the end gives -1.
     */
    public int getGroupIndexAt(int position) {
        int sponsorCursor = 0;
        int groupIndex = 0;
        for (SponsorGroup group : this) {
            int difference = position - sponsorCursor;
            if (difference < group.getPublishedSponsors().size()) {
                return groupIndex;
            }
            sponsorCursor += group.getPublishedSponsors().size();
            groupIndex++;
        }

        return -1;
    }



}
