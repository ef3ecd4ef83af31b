/*
 * One ranked entry that points at a Member group and may carry a title of its own, parsed from
 * JSON.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class ConnectGroup extends RankedItem<ConnectGroup> {
    private final String id;
    private final Member group;
    private final String title;
    private final int position;

    public ConnectGroup(JSONObject object) {
        super(object.toString());
        this.id = JsonUtils.getString(object, "id");
        // A missing group gives a Member built from an empty object rather than null.
        this.group = new Member(JsonUtils.getJSONObject(object, "group", new JSONObject()));
        this.title = JsonUtils.getString(object, "title");
        // A missing position defaults to 0 and becomes the rank reported through getRank.
        this.position = JsonUtils.getInt(object, "position", 0);
    }

    public String getId() {
        return id;
    }

    @Override
    public int getRank() {
        return position;
    }

    public Member getGroup() {
        return group;
    }

    public String getDisplayTitle() {
        // An empty or missing title falls back to the group's name.
        return StringUtils.isNotEmpty(title) ? title : group.getName();
    }

}
