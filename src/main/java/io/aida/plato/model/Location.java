/*
 * Reads a location's fields once from its JSON in the constructor. The has methods answer from
 * those fields, and getName is another name for the title.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

/**
 * A named place of the site: address, coordinates and the beacons placed there. Latitude and
 * longitude are boxed and null when absent. Equality is that of the JSON text.
 */
public class Location extends JsonModel {

    private final String id;
    private final String title;
    private final String address;
    /**
     * Boxed so an absent coordinate stays null instead of 0.0, which is a real position.
     */
    private final Double latitude;
    private final Double longitude;
    private final StringList beacons;

    public Location(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.title = JsonUtils.getString(json, "title");
        this.address = JsonUtils.getString(json, "address");
        this.latitude = JsonUtils.getDouble(json, "lat");
        this.longitude = JsonUtils.getDouble(json, "lng");
        this.beacons = new StringList(JsonUtils.getArray(json, "beacons"));
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public boolean hasAddress() {
        // A blank or null address counts as none.
        return StringUtils.isNotBlank(address);
    }

    public boolean hasLocation() {
        // Both coordinates are needed; a location with only "lat" counts as having none.
        return latitude != null && longitude != null;
    }

    public boolean hasBeacon(String beacon) {
        // Exact membership test over the beacon ids read from the "beacons" array.
        return beacons.contains(beacon);
    }
}
