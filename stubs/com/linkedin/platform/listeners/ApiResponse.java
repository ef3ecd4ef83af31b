package com.linkedin.platform.listeners;

import org.json.JSONObject;

/**
 * Stand-in for the LinkedIn Mobile SDK (not served here): the JSON an API call answered with.
 */
public class ApiResponse {

    private final JSONObject responseData;

    public ApiResponse(JSONObject responseData) {
        this.responseData = responseData;
    }

    public JSONObject getResponseDataAsJson() {
        return responseData;
    }
}
