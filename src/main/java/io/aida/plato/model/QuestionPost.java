/*
 * Parses a posted question from JSON, holding its title, time and posting user, and presents it as
 * a list item with a fixed subtitle and icon. Posts compare by creation time with newer ones
 * first.
 */
package io.aida.plato.model;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.components.cards.ListItem;
import io.aida.plato.util.JsonUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class QuestionPost extends JsonModel implements ListItem, Comparable {

    private final String title;
    private final Date time;
    private final Attendee user;

    @Override
    public int compareTo(Object another) {
        // The cast means comparing with anything but a QuestionPost throws ClassCastException.
        return compareByDate((QuestionPost)another);
    }

    public QuestionPost(JSONObject json) {
        super(json.toString());

        this.title = JsonUtils.getString(json, "title");
        this.time = JsonUtils.getDate(json, "time");
        // A missing "user" object yields an Attendee built from an empty JSON object.
        this.user = new Attendee(JsonUtils.getJsonObject(json, "user", new JSONObject()));
    }

    public Date getTime() {
        return time;
    }

    public Attendee getUser() {
        return user;
    }

    public String getTitle4() {
        return title;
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
        return title;
    }

    @Override
    public String getId() {
        // The list-item id is the poster's full name.
        return user.getFullName();
    }

    @Override
    public int getPosition() {
        return R.drawable.profile_timeline;
    }

    @Override
    public String getSubtitle() {
        return "Question";
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getIdentity() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns 1 when this post is older, so sorting puts it later: a Monday post against a Tuesday
     * post gives 1, the reverse gives -1, and equal times give 0.
     */
    public int compareByDate(QuestionPost another) {

        return getCreatedAt().equals(another.getCreatedAt()) ? 0 :
                (getCreatedAt().before(another.getCreatedAt()) ? 1 : -1);
    }
}
