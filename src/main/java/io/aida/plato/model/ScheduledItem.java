/*
 * A scheduled item read from JSON and exposed as an Event whose start is the scheduled date. Both
 * end and created return that date cut to midnight, which is never later than the start. The title
 * comes from an attached announcement's slideshow, set later through setAnnouncement, and is empty
 * until then. Location, owner, audience and updated time are always null.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class ScheduledItem extends LocalItem implements Event {

    final private String userId;
    final private String itemId;
    final private String featureId;
    final private Date scheduledDate;
    /**
     * Null until setAnnouncement is called; getTitle reads from it.
     */
    private Announcement announcement = null;


    @Override
    public int compareTo(Object o) {
        // Casts the argument to Event, so a non-Event argument throws ClassCastException.
        return compareToItem((Event)o);
    }

    public ScheduledItem(JSONObject jsonObject){
        super(jsonObject.toString());
        userId=JsonUtils.getString(jsonObject,"user_id");
        itemId=JsonUtils.getString(jsonObject,"item_id");
        featureId= JsonUtils.getString(jsonObject,"feature_id");
        scheduledDate = JsonUtils.getDate(jsonObject, "scheduled_date");
    }

    public Date getScheduledDate() {
        return scheduledDate;
    }

    public String getFeatureId() {
        return featureId;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public Date getStart() {
        return scheduledDate;
    }

    // Scheduled date truncated to midnight
    @Override
    public Date getEnd() {
        // Built from the local year, month and day, so a 14:30 scheduled date yields 00:00 on the
        // same day. A new Date is created on each call.
        return new Date(scheduledDate.getYear(),scheduledDate.getMonth(),scheduledDate.getDate());
    }

    @Override
    public Location getLocation() {
        return null;
    }

    @Override
    public Labeled getOwner() {
        return null;
    }

    @Override
    public LabelList getAudience() {
        return null;
    }

    @Override
    public Date getCreated() {
        // Gives the same midnight value as getEnd, built anew on each call.
        return new Date(scheduledDate.getYear(),scheduledDate.getMonth(),scheduledDate.getDate());
    }

    @Override
    public Date getUpdated() {
        return null;
    }

    @Override
    public String getTitle() {
        return (announcement!=null)?announcement.getSlideshow().getTitle():"";
    }

    @Override
    public String getContent() {
        return getTitle();
    }

    public void setAnnouncement(Announcement announcement) {
        this.announcement = announcement;
    }

    public int compareToItem(Event other) {
        // Orders by start date ascending, unlike feed entries, which sort newest first.
        return this.getStart().compareTo(other.getStart());
    }
}
