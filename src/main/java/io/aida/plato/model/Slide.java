/*
 * One slide parsed from JSON, which may carry text, an image or a video reference. Its
 * "slide_type" code is tested against 0 and 1 to tell which kind it is.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Slide extends RankedItem<Slide> {
    private final Integer position;
    private final Integer slideType;
    private final String title;
    private final String slideId;
    private final String description;
    private final Date slideTime;
    private final String imageUrl;
    private final String videoUrl;
    private final String videoId;
    private final String subtext;

    public Slide(JSONObject jItem) {
        super(jItem.toString());
        this.position = JsonUtils.getInteger(jItem, "position");
        // The slide type is stored as an Integer and unboxed when isTypeZero and isTypeOne compare
        // it.
        this.slideType = JsonUtils.getInteger(jItem, "slide_type");
        // Title and description default to "", while the URL and video fields keep whatever
        // getString returns.
        this.title = JsonUtils.getOrDefault(jItem, "title", "");
        this.slideId = JsonUtils.getString(jItem, "id");
        this.description = JsonUtils.getOrDefault(jItem, "description", "");
        this.slideTime = JsonUtils.getDate(jItem, "time");
        this.imageUrl = JsonUtils.getString(jItem, "image_url");
        this.videoUrl = JsonUtils.getString(jItem, "video_url");
        this.videoId = JsonUtils.getString(jItem, "video_id");
        this.subtext = JsonUtils.getString(jItem, "subtext");
    }

    public String getVideoId() {
        return videoId;
    }

    public String getSubtext() {
        return subtext;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns 0 whatever the position is.
     */
    @Override
    public int getRank() {
        return 0;
    }

    /**
     * Only a type of exactly 0 matches here, and only exactly 1 matches in isTypeOne; any other
     * code matches neither.
     */
    public boolean isTypeZero() {
        return slideType == 0;
    }

    public boolean isTypeOne() {
        return slideType == 1;
    }
}
