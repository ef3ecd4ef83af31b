/*
 * A bookable time slot parsed from JSON, with an id, a calendar date, start and end times, a
 * status code and an optional location. ScheduleList groups these slots by their date.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.DateUtils;
import io.aida.plato.util.JsonUtils;

public class Schedule extends JsonModel {

    private final String id;
    private final Date date;
    private final Date startTime;
    private final Date endTime;
    private int status;
    private final Location location;

    public Schedule(JSONObject jItem) {
        super(jItem.toString());
        this.id = JsonUtils.getString(jItem, "id");
        // The date is parsed from a string through DateUtils. ScheduleList matches slots by
        // Date.equals, so two slots share a day only if their parsed Date values are exactly
        // equal.
        this.date = DateUtils.parse(JsonUtils.getString(jItem, "date"));
        this.startTime = JsonUtils.getDate(jItem, "start");
        this.endTime = JsonUtils.getDate(jItem, "end");
        // A missing status becomes 0, which counts as not booked.
        this.status = JsonUtils.getOrDefault(jItem, "status", 0);
        // Location is optional and stays null when the "location" object is absent.
        JSONObject jLoc = JsonUtils.getOrDefault(jItem, "location", (JSONObject) null);
        if (jLoc != null)
            this.location = new Location(jLoc);
        else
            this.location = null;
    }

    /**
     * Any non-zero status counts as booked, for example 1 or 2.
     */
    public boolean isBooked() {
        return status != 0;
    }

    public String getId() {
        return id;
    }

    public Location getLocation() {
        return location;
    }

    public Date getDate() {
        return date;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    /**
     * Joins the formatted start and end with " - ", giving for example "start - end" in whatever
     * form DateUtils.format produces.
     */
    public String getTimeRange() {
        return DateUtils.format(this.getStartTime()) + " - " + DateUtils.format(this.getEndTime());
    }

}
