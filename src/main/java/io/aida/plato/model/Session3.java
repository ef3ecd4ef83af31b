/*
 * A ranked session parsed from JSON, with a title, description, cover images, an optional
 * presenter, its slides and a time. The slides are parsed into a SlideList and can be counted.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Session3 extends RankedItem<Session3> {
    private final Integer position;
    private final String title;
    private final String description;
    private final String id;
    private final CoverList cover;
    private final Attendee user;
    private final SlideList slides;
    private final Date time;


    public Session3(JSONObject jItem) {
        super(jItem.toString());
        this.position = JsonUtils.getInteger(jItem, "position");
        // Title, description and id default to "" rather than null.
        this.title = JsonUtils.getOrDefault(jItem, "title", "");
        this.description = JsonUtils.getOrDefault(jItem, "description", "");
        this.id = JsonUtils.getOrDefault(jItem, "id", "");
        this.cover = new CoverList(JsonUtils.getArray(jItem, "cover"));
        // A missing "user" object leaves the user null, so callers of getUser must handle null.
        this.user = JsonUtils.getOrDefault(jItem, "user", (JSONObject) null) != null ?
                new Attendee(JsonUtils.getOrDefault(jItem, "user", (JSONObject) null)) : null;
        this.slides = new SlideList(JsonUtils.getArray(jItem, "slides"));
        this.time = JsonUtils.getDate(jItem,"time");
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The constructor always builds a cover, so in practice this only checks whether the cover
     * list has items.
     */
    public boolean hasCover() {
        return (cover != null ? cover.getItems().size() > 0 : false);
    }

    public CoverList getCover() {
        return cover;
    }

    public Attendee getUser() {
        return user;
    }

    public SlideList getSlides() {
        return slides;
    }

    /**
     * Returns 0 regardless of the parsed position.
     */
    @Override
    public int getRank() {
        return 0;
    }

    /**
     * Counts the slides parsed from the "slides" array.
     */
    public int getSlideCount() {
        return slides.size();
    }
}
