/*
 * A list of wheel configurations parsed from a JSON array, with access to the configuration when
 * there is exactly one.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class WheelConfigList extends ArrayList<WheelConfig> {

    public WheelConfigList() {
    }

    public WheelConfigList(JSONArray jentries) {
        for (int i = 0; i < jentries.length(); i++) {
            JSONObject item = JsonUtils.getObject(jentries, i);
            add(new WheelConfig(item));
        }
    }

    /**
     * Returns the only configuration when the list has exactly one; an empty list or one with
     * several gives null.
     */
    public WheelConfig getSingle(){
        return size() == 1 ? get(0) : null;
    }

}
