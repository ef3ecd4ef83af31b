/*
 * Reads visibility settings from a config object: email, phone and assistant phone are shown
 * unless set to a non-empty value other than "everyone".
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class VisibilityConfig extends JsonModel {

    private JSONObject config;

    public VisibilityConfig(JSONObject json) {
        super(json.toString());
        config = json;
    }

    public boolean showsEmail() {
        String showEmail = JsonUtils.getString(config, "show_email");
        return StringUtils.isEmpty(showEmail) || showEmail.equals("everyone");
    }

    public boolean showsPhone() {
        String showPhone = JsonUtils.getString(config, "show_phone");
        return StringUtils.isEmpty(showPhone) || showPhone.equals("everyone");
    }

    public boolean showsAssistantPhone() {
        String showAssistantPhone = JsonUtils.getString(config, "show_assistant_phone");
        return StringUtils.isEmpty(showAssistantPhone) || showAssistantPhone.equals("everyone");
    }

    /**
     * The default here is the opposite: meeting requests show only when the value is exactly
     * "everyone", so an empty or missing setting hides them.
     */
    public boolean showsRequestMeeting() {
        String showRequestMeeting = JsonUtils.getString(config, "show_request_meeting");
        return StringUtils.isNotEmpty(showRequestMeeting) && showRequestMeeting.equals("everyone");
    }

}
