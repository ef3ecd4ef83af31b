/*
 * Builds an announcement from a JSON object. The raw JSON is handed to the RankedItem superclass,
 * and identity, time, an optional slideshow, an optional local notification, a like count and a
 * comment count are read from it. A missing slideshow or local notification object leaves that
 * field null. Missing likes or comments give a count of zero. Every announcement reports rank 0,
 * so compareRank between two announcements always gives 0.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class Announcement extends RankedItem<Announcement> implements Notifiable {
    final private String identity;
    final private Date time;
    final private Session3 slideshow;
    final private Notification2 localNotification;
    final private LikeCount likes;
    final private int commentCount;

    public Announcement(JSONObject jsonObject) {
        super(jsonObject.toString());
        identity=JsonUtils.getString(jsonObject,"identity","");
        time = JsonUtils.getDate(jsonObject,"time");
        // The nested "slideshow" object is looked up twice: once to test it for null and once to
        // build the Session3.
        slideshow = (JsonUtils.getJSONObject(jsonObject,"slideshow",(JSONObject)null)==null)?null:(new Session3(JsonUtils.getJSONObject(jsonObject, "slideshow", (JSONObject)null)));
        localNotification = (JsonUtils.getJSONObject(jsonObject,"local_notification",(JSONObject)null)!=null)?new Notification2(JsonUtils.getJSONObject(jsonObject, "local_notification", (JSONObject) null)):null;
        // When "likes" is missing, a built {"count":0} object is used instead, so the like count
        // becomes 0.
        likes = new LikeCount(JsonUtils.getJSONObject(jsonObject,"likes",new JsonBuilder().put("count",0).build()));
        // Reads comments.count. A missing "comments" object or a missing "count" both yield 0.
        commentCount= JsonUtils.getInt(JsonUtils.getJSONObject(jsonObject,"comments",new JsonBuilder().put("count",0).build()),"count",0);
    }

    public Notification2 getLocalNotification() {
        return localNotification;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    public Date getTime() {
        return time;
    }

    public Session3 getSlideshow() {
        return slideshow;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public int getRank() {
        return 0;
    }

    @Override
    public AttendeeList getTopLikers() {
        // No liker data is parsed, so each call returns a fresh empty list.
        return new AttendeeList();
    }

    @Override
    public String getId2() {
        // getId2 and getIdentity both return the same "identity" value, which defaults to "" when
        // absent.
        return identity;
    }

    @Override
    public String getIdentity() {
        return identity;
    }
}
