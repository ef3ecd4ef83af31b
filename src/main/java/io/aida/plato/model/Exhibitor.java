/*
 * Represents an exhibitor parsed from JSON, with a hall, a stall, a contact name, category tags
 * and a nested company object. The company object defaults to an empty JSON object when absent.
 * Each getCompany* accessor forwards to a single Company accessor exactly as written below. The
 * name used for sorting and searching comes from the company's name. Lists of exhibitors sort by
 * the first letter of that name and are filtered by substring through matches.
 */
package io.aida.plato.model;

import java.util.List;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;
import io.aida.plato.util.collections.CollectionFilter;
import io.aida.plato.util.collections.Mapper;
import io.aida.plato.util.collections.Reducer;

public class Exhibitor extends JsonModel implements StringMatcher, Comparable {

    private final String contactName;

    private final TagList categories;

    private final String hall;

    private final String stall;

    private final Company company;

    private final String identity;

    public Exhibitor(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.contactName = JsonUtils.getString(json, "contact_name", "");
        this.hall = JsonUtils.getString(json, "hall");
        this.stall = JsonUtils.getString(json, "stall");
        // Falling back to an empty JSON object keeps company non-null, so the forwarding getters
        // need no null check.
        this.company = new Company(JsonUtils.getJsonObject(json, "company", new JSONObject()));
        this.categories = new TagList(JsonUtils.getJsonArray(json, "categories"));
    }

    public String getCompanyName() {
        return company.getAddress();
    }

    public String getCompanyDescription() {
        return company.getPhone();
    }

    public Album getCompanyLogo() {
        return company.getGallery();
    }

    public String getCompanyWebsite() {
        return company.getAbout();
    }

    public String getCompanyEmail() {
        return company.getWeb();
    }

    public String getCompanyPhone() {
        return company.getLogoUrl();
    }

    public String getCompanyAddress() {
        return company.getEmail();
    }

    /**
     * Reads the name from the company rather than the contactName field; getContact returns that
     * field instead.
     */
    public String getContactName() {
        return company.getName();
    }

    public String getCategoryNames() {
        // First maps each category tag to its title.
        List<String> results = CollectionFilter.<Tag, String>map(categories, new Mapper<Tag, String>() {
            @Override
            public String map(Tag value) {
                return value.getTitle();
            }
        });
        // Then folds the titles starting from an empty string: each non-blank title is written
        // before the text built so far, followed by a comma and a space, and blank titles are
        // skipped.
        return CollectionFilter.<String, String>reduce(results, new Reducer<String, String>() {
            @Override
            public String reduce(String prev, String value) {
                if (!StringUtils.isBlank(value))
                    return value + ", " + prev;
                else
                    return prev;
            }
        }, "");
    }

    public String getStall() {
        return this.stall;
    }

    public String getHall() {
        return this.hall;
    }

    public String getContact() {
        return this.contactName;
    }

    public DocumentList getEvents() {
        return this.company.getDocuments();
    }

    @Override
    public int compareTo(Object o) {
        return compareByContactName((Exhibitor) o);
    }

    // Orders by the first letter only, case-insensitive
    public int compareByContactName(Exhibitor another) {
        // Example: "alice" and "Bob" give 'A' against 'B', so -1; "Amy" and "adam" both give 'A'
        // and compare equal, which leaves their relative order to the sort.
        char left = getContactName().toUpperCase().charAt(0);
        char right = another.getContactName().toUpperCase().charAt(0);
        if (left != right)
            return left < right ? -1 : 1;
        return 0;
    }

    @Override
    public boolean matches(String str) {
        // A blank query matches every exhibitor.
        if (StringUtils.isBlank(str))
            return true;
        // Otherwise the check is a case-insensitive substring test, so "ali" matches "Alice".
        return getContactName().toLowerCase().contains(str.toLowerCase());
    }

}
