/*
 * Parses one private message from JSON and presents it through several interfaces: as a feed entry
 * and list item (title, subtitle, icon, image), as something with likes and comments, and as a
 * respondent. Counts for likes and comments come from nested objects, each defaulting to a count
 * of 0 when absent. Sorting places newer messages first, and equality follows creation time.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.ListItem;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

import java.util.Date;

import org.json.JSONObject;

public class PrivateMessage extends JsonModel implements Respondent, Notifiable, FeedEntry, ListItem, Comparable {

    private final String identity;
    private final String text;
    private final String imageUrl;
    private final String sourceIdentity;

    private final LikeCount likes;
    private final Date time;
    private final Attendee user;
    private final int commentCount;

    public PrivateMessage(JSONObject json) {
        super(json.toString());

        identity = JsonUtils.getString(json, "identity");
        text = JsonUtils.getString(json, "text");
        imageUrl = JsonUtils.getString(json, "image_url");
        sourceIdentity = JsonUtils.getString(json, "identity");
        // When "likes" is missing, an object with count 0 is used, so getLikeCount returns 0
        // rather than failing.
        likes = new LikeCount(JsonUtils.getJsonObject(json, "likes", new JsonBuilder().put("count", 0).build()));
        time = JsonUtils.getDate(json, "time");
        user = new Attendee(JsonUtils.getJsonObject(json, "user", new JSONObject()));
        // Reads "count" from the nested "comments" object; {"comments":{"count":4}} gives 4, and a
        // missing object or key gives 0.
        commentCount = JsonUtils.getInt(JsonUtils.getJsonObject(json, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public Attendee findAnswer(String attendeeId) {
        return null;
    }

    @Override
    public int getCount() {
        // Reports 0 regardless of the like or comment counts held above.
        return 0;
    }

    @Override
    public String getIdentity() {
        return identity;
    }

    @Override
    public String getName() {
        return text;
    }

    @Override
    public AttendeeList getAnswers() {
        // We do not support answers to these.
        return new AttendeeList();
    }

    @Override
    public String getId2() {
        return sourceIdentity;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public Attendee getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return time;
    }

    @Override
    public Date getTimestamp() {
        return getCreatedAt();
    }

    @Override
    public String getTitle() {
        return text;
    }

    @Override
    public String getId() {
        // The list-item id shown is the sender's first name, not the message identity.
        return user.getFirstName();
    }

    @Override
    public int getPosition() {
        // Returns a drawable resource id rather than an index.
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return "PrivateMessage";
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public AttendeeList getTopLikers() {
        return new AttendeeList();
    }

    /**
     * Orders newest first: if this message is older than the other it returns 1 so it sorts after,
     * and equal times give 0. Any object that is not a FeedEntry raises a RuntimeException.
     */
    @Override
    public int compareTo(Object another) {
        if (another instanceof FeedEntry) {
            FeedEntry other = (FeedEntry)another;

            return getCreatedAt().equals(other.getCreatedAt()) ? 0 :
                    (getCreatedAt().before(other.getCreatedAt()) ? 1 : -1);
        } else
            throw new RuntimeException("Incompatible comparison");
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof FeedEntry) && (this.compareTo(obj)==0);
    }
}
