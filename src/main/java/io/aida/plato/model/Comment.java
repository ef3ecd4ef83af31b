/*
 * Parses a feed comment from JSON and exposes it through FeedEntry. The text serves as the title,
 * the author's full name as the id, the comment's own id as the identity, and the time as both the
 * created date and the timestamp. Missing text becomes an empty string, and a missing user gives
 * an Attendee built from an empty object. Comments order newest first.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Comment extends JsonModel implements FeedEntry {
    private final String text;
    private final String id;
    private final Attendee author;
    private final Date time;

    public Comment(JSONObject json) {
        super(json.toString());
        this.text = JsonUtils.optString(json, "text", "");
        this.id = JsonUtils.getString(json, "id");
        this.author = new Attendee(JsonUtils.optObject(json, "user", new JSONObject()));
        this.time = JsonUtils.getDate(json, "time");
    }

    public String getText() {
        return text;
    }

    public Attendee getAuthor() {
        return author;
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
        return this.text;
    }

    @Override
    public String getId() {
        return this.author.getFullName();
    }

    @Override
    public int getPosition() {
        return R.drawable.profile_default;
    }

    @Override
    public String getSubtitle() {
        return"Comment";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIdentity() {
        return this.id;
    }

    @Override
    public int compareTo(Object o) {
        // Comparing with anything other than a Comment throws, so a list that mixes entry types
        // cannot be sorted with this ordering.
        if (!(o instanceof Comment)) throw new RuntimeException("Incompatible comparison");
        Comment other = (Comment) o;
        return getCreatedAt().equals(other.getCreatedAt()) ? 0 : getCreatedAt().before(other.getCreatedAt()) ? 1 : -1;
    }

}
