/*
 * Holds one locally stored feedback entry for a session: a rating kept as text, the written
 * feedback, and the session id used as its item key.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class SessionFeedback extends LocalItem {

    private final String rating;
    private final String feedback;
    private final String sessionId;

    public SessionFeedback(JSONObject json) {
        super(json.toString());

        this.rating = JsonUtils.getString(json, "rating");
        this.feedback = JsonUtils.getString(json, "feedback");
        this.sessionId = JsonUtils.getString(json, "session_id");
    }

    public Double getRating() {
        // Parses on every call; "1" gives 1.0, and non-numeric text throws NumberFormatException.
        return Double.parseDouble(rating);
    }

    public String getFeedback() {
        return feedback;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getItemId() {
        return getSessionId();
    }

    //        "session_feedback": {
//            "rating": "1",
//            "feedback": "This thing is is a lemon",
//            "session_id": "892ab282-0401-4edc-8ee5-9d778158cb7a"
//          }
}
