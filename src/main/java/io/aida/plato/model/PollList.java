/*
 * A paged collection of polls. It is sorted newest first by Poll's compareTo when built from a
 * collection or a JSON array, but not when built empty. Polls are looked up by their "identity"
 * field.
 */
package io.aida.plato.model;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

import java.util.Collection;
import java.util.Collections;

import org.json.JSONArray;

public class PollList  extends PagedCollection<Poll> {

    @Override
    public PagedCollection<Poll> createEmpty() {
        // Copies this list through the collection constructor, which sorts the copy again.
        return new PollList(this);
    }

    public PollList(Collection<? extends Poll> collection) {
        super(collection);
        // Sorting after the copy orders the list newest first by each poll's created time.
        Collections.sort(this);
    }

    public PollList() {
    }

    public PollList(JSONArray jsonArray) {
        final int size = jsonArray.length();
        for(int i=0;i<size;i++){
            add(new Poll(JsonUtils.getJSONObject(jsonArray, i)));
        }
        Collections.sort(this);
    }

    public Poll findPollByIdentity(String identity) {
        Poll found =null;
        for(Poll poll:this){
            // Compares getIdentity2 (the "identity" field), not getIdentity. The first match is
            // returned, or null.
            if(poll.getIdentity2().equals(identity)){
                found = poll;
                break;
            }
        }
        return found;
    }
}
