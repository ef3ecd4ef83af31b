/*
 * A list of profile fields parsed from a JSON array in array order.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class ProfileFieldList extends ArrayList<ProfileField> {
    public ProfileFieldList() {
    }

    public ProfileFieldList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            ProfileField tag = new ProfileField(JsonUtils.getJsonObject(array, i));
            add(tag);
        }
    }

    /**
     * Returns a new list holding only fields that are both mandatory and visible, in original
     * order; a mandatory but hidden field is left out, and editability plays no part.
     */
    public ProfileFieldList filterRequiredVisible() {
        ProfileFieldList filtered = new ProfileFieldList();
        for (ProfileField item : this)
            if (item.isMandatory() && item.isVisible())
                filtered.add(item);
        return filtered;
    }
}
