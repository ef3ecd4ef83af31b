/*
 * Settings for a wheel feature, parsed from JSON: the wheel and arrow image URLs, the segment
 * count and where lead capture happens. Lead capture is placed by the registration position code,
 * together with an enable flag.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class WheelConfig extends JsonModel {

    private final String identity;
    private final String wheelImageUrl;
    private final String arrowImageUrl;
    private final int numberOfSegments;
    private final int registrationPosition;
    private final boolean leadsEnabled;


    public WheelConfig(JSONObject jItem) {
        super(jItem.toString());
        identity = JsonUtils.getString(jItem, "identity");
        wheelImageUrl = JsonUtils.getString(jItem, "wheel_image_url");
        arrowImageUrl = JsonUtils.getString(jItem, "arrow_image_url");
        // A missing segment count becomes 0.
        numberOfSegments = JsonUtils.getOrDefault(jItem, "number_of_segments", 0);
        registrationPosition = JsonUtils.getOrDefault(jItem, "registration_position", 0);
        // Leads are enabled unless the JSON sets "leads_enabled" to false.
        leadsEnabled = JsonUtils.getOrDefault(jItem, "leads_enabled", true);
    }

    public int getNumberOfSegments() {
        return numberOfSegments;
    }

    /**
     * Position 0 means at registration and 1 means after it. Other codes, or disabled leads, make
     * both checks false.
     */
    public boolean isLeadsAtRegistration() {
        return leadsEnabled && registrationPosition == 0;
    }

    public boolean isLeadsAfterRegistration() {
        return leadsEnabled && registrationPosition == 1;
    }

    public String getWheelImageUrl() {
        return wheelImageUrl;
    }

    public String getArrowImageUrl() {
        return arrowImageUrl;
    }
}
