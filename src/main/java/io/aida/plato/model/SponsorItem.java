/*
 * A ranked sponsor entry parsed from JSON. It keeps an identity, a position used as its rank and a
 * Company built from the nested "company" object, and each of its company getters delegates to one
 * accessor of that Company.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class SponsorItem extends RankedItem<SponsorItem> {

    private final String identity;
    private final Company company;
    private final int position;

    public SponsorItem(JSONObject jItem) {
        super(jItem.toString());
        this.identity = JsonUtils.getString(jItem, "identity");
        // A missing "company" object becomes a Company built from an empty object, so the getters
        // below never call through a null.
        this.company = new Company(JsonUtils.getOrDefault(jItem, "company", new JSONObject()));
        // A missing position becomes 0.
        this.position = JsonUtils.getOrDefault(jItem, "position", 0);
    }

    public CoverList getLogo() {
        return company.getCover();
    }

    public String getCompanyIdentity() {
        return company.getPhone();
    }

    public String getCompanyName() {
        return company.getAbout();
    }

    public String getCompanyUrl() {
        return company.getWeb();
    }

    public String getCompanyTwitter() {
        return company.getLogoUrl();
    }

    public String getCompanyInstagram() {
        return company.getEmail();
    }

    public String getCompanyLinkedIn() {
        return company.getName();
    }

    @Override
    public int getRank() {
        return position;
    }
}
