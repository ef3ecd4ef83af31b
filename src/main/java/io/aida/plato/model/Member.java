/*
 * Describes one attendee group: an id, a name defaulting to "users", visibility settings from the
 * "config" object and a list of membership rules. Visibility questions are passed on to
 * VisibilityConfig.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Member extends JsonModel {

    private final String id;
    private final String name;
    private final VisibilityConfig visibility;
    private final RuleList rules;

    public Member(JSONObject json) {
        super(json.toString());
        id = JsonUtils.getString(json, "id", "");
        name = JsonUtils.getString(json, "name", "users");
        visibility = new VisibilityConfig(JsonUtils.getJsonObject(json, "config", new JSONObject()));
        rules = new RuleList(JsonUtils.getJsonArray(json, "rules"));
    }

    public boolean isUsers() {
        return getName().equals("users");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean showsEmail() {
        return visibility.showsEmail();
    }

    public boolean showsPhone() {
        return visibility.showsPhone();
    }

    public boolean showsAssistantPhone() {
        return visibility.showsAssistantPhone();
    }

    public boolean showsRequestMeeting() {
        return visibility.showsRequestMeeting();
    }

    /**
     * With no rules, membership depends on the attendee's own link to this group; once any rule
     * exists, the attendee must match every rule and the group link is ignored.
     */
    public boolean accept(Attendee attendee) {
        if (rules.isEmpty()) {
            return attendee.belongsToGroup(this);
        } else {
            return attendee.matchesAllCriteria(rules);
        }
    }

}
