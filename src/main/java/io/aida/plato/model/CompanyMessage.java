/*
 * Represents a message posted by a company user, parsed from JSON, which serves at once as feed
 * entry, list item, notifiable item and respondent. Likes, comment count, author and company come
 * from nested objects, each read with an empty default so that a missing key does not leave the
 * field null. The respondent methods return fixed empty results, and both ordering and equality
 * come from the creation time.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.components.cards.ListItem;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class CompanyMessage extends JsonModel implements Respondent, Notifiable, FeedEntry, ListItem, Comparable {
    private final String id;
    private final String subject;
    private final String message;
    private final String imageUrl;
    private final LikeCount likes;
    private final Date time;
    private final Attendee user;
    private final Company company;
    private final int commentCount;

    public CompanyMessage(JSONObject object) {
        super(object.toString());
        this.id = JsonUtils.getString(object, "id");
        this.subject = JsonUtils.getString(object, "subject");
        this.message = JsonUtils.getString(object, "message");
        this.imageUrl = JsonUtils.getString(object, "image_url");
        // A missing likes object is replaced by one with count 0.
        this.likes = new LikeCount(JsonUtils.getJSONObject(object, "likes", new JsonBuilder().put("count", 0).build()));
        this.time = JsonUtils.getDate(object, "time");
        this.user = new Attendee(JsonUtils.getJSONObject(object, "user", new JSONObject()));
        this.company = new Company(JsonUtils.getJSONObject(object, "company", new JSONObject()));
        // The count is read from the nested comments object; when that object is absent, an object
        // with count 0 is used instead, giving 0.
        this.commentCount = JsonUtils.getInt(JsonUtils.getJSONObject(object, "comments", new JsonBuilder().put("count", 0).build()), "count", 0);
    }

    public Company getCompany() {
        return company;
    }

    @Override
    public int getLikeCount() {
        return likes.getCount();
    }

    @Override
    public Attendee findAnswer(String s) {
        // Does no respondent lookup and returns null for any id.
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public String getIdentity() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String getName() {
        return subject;
    }

    @Override
    public AttendeeList getAnswers() {
        // A new empty list on each call, so anything added to it is not kept.
        return new AttendeeList();
    }

    @Override
    public String getId2() {
        return id;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    public Attendee getUser() {
        return user;
    }

    @Override
    public String getId() {
        // Returns the author's first name rather than the message id.
        return user.getFirstName();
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
        return message;
    }

    @Override
    public int getPosition() {
        // Returns a drawable resource id for the default profile image, not a position in a list.
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return "CompanyMessage";
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public AttendeeList getTopLikers() {
        // Like getAnswers, this builds a new empty list on each call.
        return new AttendeeList();
    }

    // Newest entries sort first
    @Override
    public int compareTo(Object another) {
        // Any FeedEntry can be compared, not only a CompanyMessage; other types throw a
        // RuntimeException.
        if (!(another instanceof FeedEntry)) {
            throw new RuntimeException("Incompatible comparison");
        }

        FeedEntry other = (FeedEntry) another;
        return this.getCreatedAt().equals(other.getCreatedAt()) ? 0 : this.getCreatedAt().before(other.getCreatedAt()) ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        // Equality follows compareTo, so any two feed entries created at the same instant count as
        // equal, and a non-FeedEntry object never does.
        return (o instanceof FeedEntry) ? (this.compareTo(o) == 0) : false;
    }
}
