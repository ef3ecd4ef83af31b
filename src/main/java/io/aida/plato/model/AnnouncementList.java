/*
 * Holds announcements parsed from a JSON array in array order, and finds one by its identity.
 */
package io.aida.plato.model;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

import org.json.JSONArray;

public class AnnouncementList extends PagedCollection<Announcement> {

    @Override
    public PagedCollection<Announcement> createEmpty() {
        AnnouncementList list = new AnnouncementList();
        // The new list is filled with this list's elements, so the result is a copy rather than an
        // empty list.
        list.addAll(this);
        return list;
    }

    public AnnouncementList() {
    }

    public AnnouncementList(JSONArray jsonArray) {
        final int size = jsonArray.length();
        for(int i=0;i<size;i++){
            add(new Announcement(JsonUtils.getJSONObject(jsonArray, i)));
        }
    }

    public Announcement findByIdentity(String identity) {
        Announcement found=null;
        for(Announcement announcement:this){
            // Matches on getId2, which is the "identity" field. The first match is returned, or
            // null when none matches.
            if(announcement.getId2().equals(identity)){
                found=announcement;
                break;
            }
        }
        return found;
    }
}
