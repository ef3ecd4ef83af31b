/*
 * Parses a venue's phone, email, website, identity, latitude and longitude, cover images and
 * information tabs from JSON and exposes each through a getter, handing the raw JSON string to the
 * base model.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Place extends JsonModel {

    private final String phone;
    private final String email;
    private final String website;
    private final String identity;
    private final SectionList2 infoTabs;
    private final Double lat;
    private final Double lng;
    private final CoverList cover;

    public Place(JSONObject json) {
        super(json.toString());
        this.phone = JsonUtils.getString(json, "phone");
        this.email = JsonUtils.getString(json, "email");
        this.website = JsonUtils.getString(json, "website");
        this.identity = JsonUtils.getString(json, "identity");
        // Info tabs are built from the "info_tabs" array together with the label "info", passed
        // through as given.
        this.infoTabs = new SectionList2(JsonUtils.getJsonArray(json, "info_tabs"), "info");
        this.lat = JsonUtils.getDouble(json, "lat");
        this.lng = JsonUtils.getDouble(json, "lng");
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
    }

    public CoverList getCover() {
        return cover;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public SectionList2 getInfoTabs() {
        return infoTabs;
    }

}
