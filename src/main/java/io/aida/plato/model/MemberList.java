/*
 * Holds the attendee groups parsed from JSON and answers visibility questions for them, using one
 * primary member for contact fields and any member for meeting requests.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class MemberList extends ArrayList<Member> {

    public MemberList() {
        super();
    }

    public MemberList(JSONArray json) {
        super();
        int count = json.length();
        // An empty array still yields one default member, so lists built from JSON are never empty
        // and getPrimaryMember can read index 0.
        if (json.length() == 0) {
            add(new Member(new JSONObject()));
        } else {
            for (int i = 0; i < count; i++) {
                JSONObject memberJSON = JsonUtils.getJsonObject(json, i);
                Member member = new Member(memberJSON);
                add(member);
            }
        }
    }

    public boolean showsEmail() {
        return getPrimaryMember().showsEmail();
    }

    public boolean showsPhone() {
        return getPrimaryMember().showsPhone();
    }

    public boolean showsAssistantPhone() {
        return getPrimaryMember().showsAssistantPhone();
    }

    /**
     * True if any member allows meeting requests, unlike the contact checks, which consult only
     * the primary member.
     */
    public boolean hasRequestMeeting() {
        for (Member member : this) {
            if (member.showsRequestMeeting()) return true;
        }
        return false;
    }

    /**
     * With several members the first one not named "users" wins; otherwise, or with a single
     * member, the first is used. The no-argument constructor leaves the list empty, and calling
     * this then throws.
     */
    private Member getPrimaryMember() {
        if (size() > 1) {
            Member member = findNonUserMember();
            if (member != null) return member;
        }
        return get(0);
    }

    private Member findNonUserMember() {
        for (Member member : this) {
            if (!member.isUsers()) return member;
        }
        return null;
    }

}
