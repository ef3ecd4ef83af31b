/*
 * Location parsed from JSON as an address string plus latitude and longitude held as boxed Doubles
 * from JsonUtils.getDouble. Job.hasLocation tests only the address.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Location2 extends JsonModel
{
    final private String address;
    final private Double lat;
    final private Double lng;

    public Location2(JSONObject json)
    {
        super(json.toString());
        this.address = JsonUtils.getString(json, "address");
        this.lat = JsonUtils.getDouble(json, "lat");
        this.lng = JsonUtils.getDouble(json, "lng");
    }

    public String getAddress() { return address; }
    public Double getLat() { return lat; }
    public Double getLng() { return lng; }


}
