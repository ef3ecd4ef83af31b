/*
 * Represents one appointment parsed from JSON and exposes it through the Event interface, so it
 * can be listed and ordered with other events by start time. The constructor reads the ids, the
 * start and end dates, two status codes, an optional location, a sync id and the attendee. The
 * confirmation checks compare the status codes with 1. The title and the content are both built
 * from the attendee's full name.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Appointment extends LocalItem implements Event {

    private final String id;
    private final String userId;
    private final String slotId;
    private final Date startTime;
    private final Date endTime;
    private final Integer status;
    private final Integer reconfirmedStatus;
    private final Location location;
    private final Attendee user;

    public Appointment(JSONObject jItem) {
        super(jItem.toString());
        this.id = JsonUtils.getString(jItem, "id");
        this.userId = JsonUtils.getString(jItem, "user_id");
        this.slotId = JsonUtils.getString(jItem, "slot_id");
        this.startTime = JsonUtils.getDate(jItem, "start");
        this.endTime = JsonUtils.getDate(jItem, "end");
        // A missing status or reconfirmed status becomes 0, so isConfirmed and isReconfirmed
        // report false for it.
        this.status = JsonUtils.getOrDefault(jItem, "status", 0);
        this.reconfirmedStatus = JsonUtils.getOrDefault(jItem, "reconfirmed_status", 0);
        // Location is optional: without a "location" object the field stays null and getLocation
        // returns null.
        JSONObject jLoc = JsonUtils.getOrDefault(jItem, "location", (JSONObject) null);
        if (jLoc != null)
            this.location = new Location(jLoc);
        else
            this.location = null;
        // The sync id comes from "database_id" and is -1 when the key is absent.
        this.setSyncId(JsonUtils.getOrDefault(jItem,"database_id", -1L).longValue());
        // A missing "user" object becomes an empty Attendee, so getTitle can call getFullName
        // without a null check.
        this.user = new Attendee(JsonUtils.getOrDefault(jItem, "user", new JSONObject()));
    }

    public Attendee getUserInfo(){
        return user;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    public String getAppointmentId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public Date getStart() {
        return startTime;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Only a status of exactly 1 counts as confirmed; 0 or any other code gives false.
     */
    public boolean isConfirmed() {
        return status == 1;
    }

    public boolean isReconfirmed() {
        return reconfirmedStatus == 1;
    }

    @Override
    public Labeled getOwner() {
        return null;
    }

    @Override
    public LabelList getAudience() {
        return new LabelList();
    }

    @Override
    public Date getEnd() {
        return new Date(startTime.getYear(), startTime.getMonth(), startTime.getDate());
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
    public String getTitle() {
        return "Appointment with " + getUserInfo().getFullName();
    }

    @Override
    public String getContent() {
        return getTitle();
    }

    @Override
    public String getItemId() {
        return id;
    }

    /**
     * Ordering uses start time only; the argument must be an Event, or the cast throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        return compareStart((Event) o);
    }

    /**
     * Both start dates must be non-null, or compareTo throws.
     */
    public int compareStart(Event other) {
        return getStart().compareTo(other.getStart());
    }
}
