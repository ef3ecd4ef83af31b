/*
 * List of Attendee models, built from a JSON array or copied from a collection. It offers a name
 * filter that returns a new list, and a merge that appends attendees whose ids are not yet
 * present; copy and filterByName leave this list unchanged.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class AttendeeList extends ArrayList<Attendee> {

	public AttendeeList() {
	}

	public AttendeeList(JSONArray json) {
        int length = json.length();
        for (int i = 0; i < length; i++) {
            add(new Attendee(JsonUtils.getObjectAt(json, i)));
        }

	}

    public AttendeeList(Collection<? extends Attendee> users) {
        super(users);
    }

	public AttendeeList copy() {
		return new AttendeeList(this);
	}

    /**
     * Keeps attendees whose full name contains the criterion as a case-insensitive substring; an
     * empty criterion keeps every attendee.
     */
    public AttendeeList filterByName(String criterion) {
        AttendeeList filtered = new AttendeeList();
        for (Attendee u : this) {
            if(u.getFullName().toLowerCase().contains(criterion.toLowerCase())) {
                filtered.add(u);
            }
        }
        return filtered;
    }

    /**
     * Appends each incoming attendee whose id matches none already held, scanning the whole list
     * for each one. Because additions join this list, an id that repeats within the input is added
     * only once.
     */
    public void addMissingFrom(AttendeeList users) {
        Iterator<Attendee> it = users.iterator();
        while (it.hasNext()) {
            Attendee u = it.next();
            boolean missing = true;
            Iterator<Attendee> jt = iterator();
            while (jt.hasNext()) {
                if(jt.next().getId().equals(u.getId())) {
                    missing = false;
                }
            }
            if(missing) {
                add(u);
            }
        }
    }
}
