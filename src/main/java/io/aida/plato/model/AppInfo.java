/*
 * Holds an app's name and icon URL read from a JSON object, while the superclass keeps the
 * object's full JSON text.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class AppInfo extends JsonModel {

    private final String appName;
    private final String iconUrl;

    public AppInfo(JSONObject jItem) {
        super(jItem.toString());
        this.appName = JsonUtils.getString(jItem, "app_name");
        this.iconUrl = JsonUtils.getString(jItem, "icon_url");
    }


    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
