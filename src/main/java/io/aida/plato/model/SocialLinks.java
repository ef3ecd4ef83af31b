/*
 * Holds the Twitter and Instagram handle lists read from JSON arrays. createEmpty gives an
 * instance with both lists empty.
 */
package io.aida.plato.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;

public class SocialLinks extends JsonModel {

    private final ArrayList<String> twitterHandles;
    private final ArrayList<String> instagramHandles;

    public SocialLinks(JSONObject jItem) {
        super(jItem.toString());
        twitterHandles = new ArrayList<>();
        instagramHandles = new ArrayList<>();
        // Each array element is read by index and stored in array order; duplicates are kept.
        JSONArray jTwitter = JsonUtils.getArray(jItem, "twitter");
        for (int i = 0; i < jTwitter.length(); i++) {
            twitterHandles.add(JsonUtils.getString(jTwitter, i));
        }

        JSONArray jInstagram = JsonUtils.getArray(jItem, "instagram");
        for (int i = 0; i < jInstagram.length(); i++) {
            instagramHandles.add(JsonUtils.getString(jInstagram, i));
        }
    }

    /**
     * Builds a JSON object with two empty arrays, so the constructor's loops run zero times and
     * both lists end up empty.
     */
    public static SocialLinks createEmpty(){
        JSONObject jLinks = new JsonBuilder()
                .put("twitter", new JSONArray())
                .put("instagram", new JSONArray())
                .build();
        return new SocialLinks(jLinks);
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change this object.
     */
    public ArrayList<String> getTwitterHandles() {
        return twitterHandles;
    }
}
