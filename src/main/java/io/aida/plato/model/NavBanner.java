/*
 * Reads a navigation banner from JSON: cover images from main_nav_banner and a link URL that
 * defaults to an empty string when absent.
 */
package io.aida.plato.model;

import static io.aida.plato.util.JsonUtils.*;

import org.json.JSONObject;

public class NavBanner extends JsonModel {

    private final String linkUrl;
    private final CoverList banner;

    public NavBanner(JSONObject json) {
        super(json.toString());
        this.banner = new CoverList(getNested(json, "main_nav_banner"));
        this.linkUrl = getString(json, "link_url", "");
    }

    public CoverList getCover() {
        return this.banner;
    }

    public String getLinkUrl() {
        return this.linkUrl;
    }

}
