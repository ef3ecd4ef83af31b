/*
 * Models a company profile parsed from JSON: contact details, location, rating, gallery,
 * documents, categories, users and cover images. The constructor turns nested JSON arrays into
 * their own list types and links each listed user back to the company. Companies sort by the first
 * letter of their name and match a search query by a case-insensitive substring of the name.
 */
package io.aida.plato.model;

import java.util.UUID;

import org.json.JSONObject;

import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class Company extends JsonModel implements StringMatcher, Comparable {
    private final String name;
    private final String about;
    private final String phone;
    private final String email;
    private final String id;
    private final String web;
    private final String address;
    private final Double lat;
    private final Double lng;
    private final Double rating;
    private final int ratingCount;
    private final Album gallery;
    private final DocumentList documents;
    private final GroupList categories;
    private final String logoUrl;
    private final AttendeeList users;
    private final CoverList cover;

    @Override
    public int compareTo(Object another) {
        // Casts without a check, so a non-Company argument throws ClassCastException.
        return compareByName((Company) another);
    }

    public Company(JSONObject object) {
        super(object.toString());
        // Text fields default to an empty string, while id and logo_url are read with the
        // two-argument getter and no default.
        this.name = JsonUtils.getString(object, "name", "");
        this.about = JsonUtils.getString(object, "about", "");
        this.phone = JsonUtils.getString(object, "phone", "");
        this.email = JsonUtils.getString(object, "email", "");
        this.id = JsonUtils.getString(object, "id");
        this.web = JsonUtils.getString(object, "web", "");
        this.address = JsonUtils.getString(object, "address", "");
        // Coordinates are read with no default, unlike rating and rating_count.
        this.lat = JsonUtils.getDouble(object, "lat");
        this.lng = JsonUtils.getDouble(object, "lng");
        this.rating = JsonUtils.getDouble(object, "rating", 0.0);
        this.ratingCount = JsonUtils.getInt(object, "rating_count", 0);
        // The gallery items are wrapped in a new album titled "products" with a fresh random id,
        // so two Company objects built from the same JSON get different gallery ids.
        JSONObject galleryObj = new JsonBuilder().put("id", UUID.randomUUID().toString()).put("title", "products")
                .put("gallery_items", JsonUtils.getJSONArray(object, "gallery_items"))
                .build();
        this.gallery = new Album(galleryObj);
        this.documents = new DocumentList(JsonUtils.getJSONArray(object, "documents"));
        this.categories = new GroupList(JsonUtils.getJSONArray(object, "categories"));
        this.logoUrl = JsonUtils.getString(object, "logo_url");
        this.users = new AttendeeList(JsonUtils.getJSONArray(object, "users"));
        this.cover = new CoverList(JsonUtils.getJSONArray(object, "cover"));

        // Link each user back to this company
        for (Attendee user : users) {
            // Runs last, so the company added to each user's list already has every field set.
            user.getCompanies().add(this);
        }
    }

    public String getRatingText() {
        // The dash depends on the review count, not the rating: rating 0.0 with 3 reviews shows
        // "0.0", while any rating with 0 reviews shows " -- ".
        return ratingCount == 0 ? " -- " : String.valueOf(rating);
    }

    public GroupList getCategories() {
        return categories;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public DocumentList getDocuments() {
        return documents;
    }

    public Album getGallery() {
        return gallery;
    }

    public AttendeeList getUsers() {
        return users;
    }

    public String getAddress() {
        return address;
    }

    public String getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public CoverList getCover() {
        return cover;
    }

    public String getWeb() {
        return web;
    }

    public String getName() {
        return name;
    }

    public String getAbout() {
        return about;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getReviewText() {
        // A count of 0 gives "No Review yet", 1 gives "Based on 1 review", and 5 gives "Based on 5
        // reviews".
        return this.ratingCount == 0 ? "No Review yet" : this.ratingCount == 1 ? "Based on 1 review" : "Based on " + ratingCount + " reviews";
    }

    public int compareByName(Company c) {
        // Only the upper-cased first letters are compared: "acme" and "Alpha" compare equal, and
        // "apple" sorts before "Banana".
        char firstLetterCompany1 = this.getName().toUpperCase().charAt(0);
        char firstLetterCompany2 = c.getName().toUpperCase().charAt(0);
        return firstLetterCompany1 == firstLetterCompany2 ? 0 : (firstLetterCompany1 < firstLetterCompany2) ? -1 : 1;
    }

    @Override
    public boolean matches(String query) {
        // An empty query matches every company, and "ACM" matches "Acme Corp".
        return StringUtils.isEmpty(query) || getName().toLowerCase().contains(query.toLowerCase());
    }

}
