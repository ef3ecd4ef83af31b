/*
 * A list of Session2 events that the JSON constructor sorts. It can gather the distinct audience
 * labels of its sessions and filter the sessions by a set of labels. Audience filtering from
 * EventList is routed to the label-set filter.
 */
package io.aida.plato.model;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Predicate;

public class TopicList extends EventList<Session2> {

    public TopicList() {
    }

    /**
     * Delegates to filterByTagSet, so a session passes if any of its audience labels is in the
     * given list.
     */
    @Override
    public EventList filterByAudience(LabelList labelList) {
        return filterByTagSet(labelList);
    }

    /**
     * Unlike the JSON constructor, this one keeps the given order and does not sort.
     */
    public TopicList(Collection<? extends Session2> collection) {
        super(collection);
    }

    public TopicList(JSONArray jSlideList) {
        for (int i = 0; i < jSlideList.length(); i++) {
            JSONObject jsonItem = JsonUtils.getObject(jSlideList, i);
            add(new Session2(jsonItem));
        }
        Collections.sort(this);
    }

    /**
     * Gathers labels in first-seen order, skips null entries and drops duplicates by equals. For
     * sessions with [A, B] and [B, C] the result is [A, B, C].
     */
    public LabelList collectTags() {
        LabelList collectedTags = new LabelList();
        for (Session2 session : this) {
            for (Label tag : session.getAudience()) {
                if (tag == null) continue;
                if (!collectedTags.contains(tag)) {
                    collectedTags.add(tag);
                }
            }
        }
        return collectedTags;
    }

    /**
     * A session is kept if its audience contains at least one of the labels, so an empty label
     * list keeps nothing. The result keeps the list's order.
     */
    public TopicList filterByTagSet(final LabelList labels) {

        List<Session2> filtredList = CollectionFilter.filter(this, new Predicate<Session2>() {
            @Override
            public boolean test(Session2 session) {
                for (Label label : labels) {
                    if (session.getAudience().contains(label)) return true;
                }
                return false;
            }
        });
        return new TopicList(filtredList);
    }

    /**
     * Matches on the session's identity rather than its title and returns the first match, or
     * null.
     */
    public Session2 findByName(String name) {
        for (Session2 session : this) {
            if (session.getIdentity().equals(name))
                return session;
        }
        return null;
    }


}
