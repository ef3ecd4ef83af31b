/*
 * Represents one chat conversation parsed from JSON, acting as a Respondent whose answers are its
 * participants. The unread count is not read from JSON: it starts at zero, is set by callers and
 * is reported through getCount. The muted flag is read from JSON but can be changed afterwards.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Chat extends LocalItem implements Respondent {
    /**
     * Local counter only, so a Chat built from JSON starts at 0.
     */
    private int unreadCount = 0;

    private final String id;
    private final String title;
    private boolean muted;
    private final boolean group;
    private final AttendeeList users;

    public Chat(JSONObject object) {
        super(object.toString());
        this.id = JsonUtils.getString(object, "id");
        this.title = JsonUtils.getString(object, "title");
        this.muted = JsonUtils.getBoolean(object, "is_muted", false);
        this.group = JsonUtils.getBoolean(object, "is_group", false);
        this.users = new AttendeeList(JsonUtils.getJSONArray(object, "users"));
    }

    // Returns the first participant other than the given user
    @Override
    public Attendee findAnswer(String currentUserId) {
        for (Attendee user : users) {
            if (!user.getId().equals(currentUserId)) {
                return user;
            }
        }

        // Reached when the user list is empty or holds only the given user.
        return null;
    }

    @Override
    public int getCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String getIdentity() {
        return id;
    }

    @Override
    public String getName() {
        return title;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public AttendeeList getAnswers() {
        return users;
    }

    @Override
    public String getItemId() {
        return id;
    }

}
