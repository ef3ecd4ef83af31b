/*
 * Parses a scheduled session from JSON: title, description, start and end times, speakers, tracks,
 * documents, and an optional location and category. It serves as an Event, sorted by start time,
 * whose audience is its tracks and whose owner is its category. A note can be attached after
 * parsing, since it is not read from JSON.
 */
package io.aida.plato.model;

import java.util.Date;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class Session2 extends JsonModel implements Event {

    /**
     * Set only through setNote and null until then.
     */
    private String note;

    private final String title;
    private final String description;
    private final String identity;
    private final Date startTime;
    private final Date endTime;
    private final AttendeeList speakers;
    private final LabelList tracks;

    private final DocumentList documents;
    private final Location location;
    private final SessionCategory category;
    @Override
    public int compareTo(Object another) {
        // Casts to Event, so comparing with any other type throws ClassCastException; sessions
        // order by ascending start time.
        return compareStartTo((Event) another);
    }

    @Override
    public Labeled getOwner() {
        // May be null when the JSON had no category.
        return getCategory();
    }

    public Session2(JSONObject json) {
        super(json.toString());

        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");

        this.identity = JsonUtils.getString(json, "identity");
        // Times arrive as strings and are turned into dates by DateUtils.parseDate.
        this.startTime = DateUtils.parseDate(JsonUtils.getString(json, "start_time"));
        this.endTime = DateUtils.parseDate(JsonUtils.getString(json, "end_time"));

        this.speakers = new AttendeeList(JsonUtils.getJsonArray(json, "speakers"));

        this.tracks = new LabelList(JsonUtils.getJsonArray(json, "tracks"));
        this.documents = new DocumentList(JsonUtils.getJsonArray(json, "documents"));
        // The location object is read once to test for presence and again to build it; when absent
        // the field is null.
        this.location = JsonUtils.getJsonObject(json, "location", (JSONObject)null)==null ?
                null : new Location(JsonUtils.getJsonObject(json, "location", (JSONObject)null));
        this.category = JsonUtils.getJsonObject(json, "category", (JSONObject)null)!=null ?
                new SessionCategory(JsonUtils.getJsonObject(json, "category", (JSONObject)null)) : null;

    }

    public boolean hasDocuments() {
        return documents.size() > 0;
    }

    public Document getFirstDocument() {
        // Throws when there are no documents, so call hasDocuments first.
        return documents.get(0);
    }

    /**
     * The first track's colour; null when the session has no tracks.
     */
    public String getFirstTrack() {
        return tracks.size() > 0 ? tracks.get(0).getColor() : null;
    }

    public SessionCategory getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public LabelList getAudience() {
        return tracks;
    }

    @Override
    public Date getCreated() {
        return new Date(endTime.getYear(), endTime.getMonth(), endTime.getDate());
    }

    @Override
    public Date getUpdated() {
        return endTime;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public String getIdentity() {
        return identity;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getContent() {
        // Joins with no separator: title "Keynote" and description "Opening" give
        // "KeynoteOpening".
        return getTitle() + getDescription();
    }

    public String getDescription() {
        return description;
    }

    public AttendeeList getSpeakers() {
        return speakers;
    }

    @Override
    public Date getStart() {
        return startTime;
    }

    @Override
    public Date getEnd() {
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    public int compareStartTo(Event another) {
        // Uses Date.compareTo, so the earlier start sorts first.
        return getStart().compareTo(another.getStart());
    }

}
