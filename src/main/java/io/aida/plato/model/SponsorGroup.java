/*
 * A ranked sponsor group parsed from JSON, with a title, an id, a position used as its rank and
 * its published sponsors.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class SponsorGroup extends RankedItem<SponsorGroup> {

    private final String title;
    private final String id;
    private final int position;
    private final SponsorList publishedSponsors;

    public SponsorGroup(JSONObject jItem) {
        super(jItem.toString());
        this.title = JsonUtils.getString(jItem, "title");
        this.id = JsonUtils.getString(jItem, "id");
        // A missing position becomes 0.
        this.position = JsonUtils.getOrDefault(jItem, "position", 0);
        // The SponsorList constructor that takes a JSON array sorts the sponsors.
        this.publishedSponsors = new SponsorList(JsonUtils.getArray(jItem, "published_sponsors"));
    }

    public SponsorList getPublishedSponsors(){
        return publishedSponsors;
    }

    public String getTitle(){
        return title;
    }

    /**
     * Returns the JSON position, which is what RankedItem receives as this group's rank.
     */
    @Override
    public int getRank() {
        return position;
    }


}
