/*
 * Models a scheduled session parsed from JSON and exposes it through the Event interface. Start
 * and end times are parsed from strings. Location and category are built only when their JSON
 * objects exist and otherwise stay null. The nested RSVP block supplies a total and the attendee
 * list, while the maximum comes from the top level. The Event date accessors map onto the two
 * parsed times as noted below, and sessions order by start time. extraInfo is the only field that
 * can change after construction.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

public class Session extends JsonModel implements Event {

    private final String title;

    private final String description;

    private final String identity;

    private final Date startTime;

    private final Date endTime;

    private final AttendeeList speakers;

    private final Location location;

    private final Category category;

    private final CoverList cover;

    /**
     * Read from the RSVP block independently of the parsed entries, so it is not derived from
     * rsvps.size().
     */
    private final int rsvpTotal;

    private final AttendeeList rsvps;

    /**
     * Holds -1 when the JSON has no max_rsvps, which keeps it distinct from a real limit of 0.
     */
    private final int maxRsvps;

    private String extraInfo;

    public Session(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title");
        this.description = JsonUtils.getString(json, "description");
        this.identity = JsonUtils.getString(json, "identity");
        this.startTime = DateUtils.parseDate(JsonUtils.getString(json, "start_time"));
        this.endTime = DateUtils.parseDate(JsonUtils.getString(json, "end_time"));
        this.speakers = new AttendeeList(JsonUtils.getJsonArray(json, "speakers"));
        // The lookup runs twice: once to test whether the key is absent and once to build the
        // Location.
        this.location = JsonUtils.getJsonObject(json, "location", (JSONObject) null) == null ?
                null : new Location(JsonUtils.getJsonObject(json, "location", (JSONObject) null));
        this.category = JsonUtils.getJsonObject(json, "category", (JSONObject) null) == null ?
                null : new Category(JsonUtils.getJsonObject(json, "category", (JSONObject) null));
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
        // A missing event_rsvps object becomes an empty one, so the total falls back to 0 and no
        // attendees are added.
        final JSONObject rsvps = JsonUtils.getJsonObject(json, "event_rsvps", new JSONObject());
        this.maxRsvps = JsonUtils.getInt(json, "max_rsvps", -1);
        this.rsvpTotal = JsonUtils.getInt(rsvps, "total", 0);
        final JSONArray jsonRsvps = JsonUtils.getJsonArray(rsvps, "rsvps");
        this.rsvps = new AttendeeList();
        for (int i = 0; i < jsonRsvps.length(); i++) {
            // Each RSVP entry holds its attendee under a user key; an entry without that key
            // yields an Attendee built from an empty object.
            this.rsvps.add(new Attendee(JsonUtils.getJsonObject(JsonUtils.getJsonObject(jsonRsvps, i), "user", new JSONObject())));
        }
    }

    public int getMaxRsvps() {
        return this.maxRsvps;
    }

    public AttendeeList getRsvps() {
        return this.rsvps;
    }

    public int getRsvpTotal() {
        return this.rsvpTotal;
    }

    public CoverList getCover() {
        return this.cover;
    }

    public Category getCategory() {
        return this.category;
    }

    @Override
    public Labeled getOwner() {
        // The owner of a session is its category, which may be null.
        return getCategory();
    }

    @Override
    public LabelList getAudience() {
        // Sessions carry no audience, so each call returns a fresh empty list.
        return new LabelList();
    }

    public String getDescription() {
        return description;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public AttendeeList getSpeakers() {
        return speakers;
    }

    @Override
    public Date getStart() {
        return startTime;
    }

    // Start time truncated to the day
    @Override
    public Date getEnd() {
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
    }

    // End time truncated to the day
    @Override
    public Date getCreated() {
        return new Date(endTime.getYear(), endTime.getMonth(), endTime.getDate());
    }

    @Override
    public Date getUpdated() {
        // Returns the full end time, while getCreated gives the same day cut to midnight in the
        // local time zone.
        return endTime;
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
        // Joins title and description with no separator; a null part appears as the text "null".
        return getTitle() + getDescription();
    }

    @Override
    public int compareTo(Object another) {
        // Casts to Event, so comparing with a non-Event throws ClassCastException; earlier starts
        // sort first.
        return compareByStart((Event) another);
    }

    public int compareByStart(Event another) {
        return getStart().compareTo(another.getStart());
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }
}
