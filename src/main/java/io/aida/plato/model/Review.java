/*
 * One review parsed from JSON: the overall rating, feedback text, the reviewing user and the
 * per-category ratings.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Review extends JsonModel {
    private final Double rating;
    private final String feedback;
    private final Attendee user;
    private final CategoryRatingList categoryRatings;

    public Review(JSONObject object) {
        super(object.toString());
        this.rating = JsonUtils.getDouble(object, "rating", 0.0);
        this.feedback = JsonUtils.getString(object, "feedback");
        // A missing user becomes an Attendee built from an empty object rather than null.
        this.user = new Attendee(JsonUtils.getJSONObject(object, "user", new JSONObject()));
        this.categoryRatings = new CategoryRatingList(JsonUtils.getJSONArray(object, "company_category_ratings"));
    }

    public Attendee getUser() {
        return user;
    }

    public CategoryRatingList getCategoryRatings() {
        return categoryRatings;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getRatingText() {
        // A missing rating defaults to 0.0 and shows as " -- ", while 3.0 shows as "3.0".
        return rating == 0 ? " -- " : String.valueOf(rating);
    }

}
