/*
 * One profile field from JSON: an id, a name, and three flags, where editability and visibility
 * default to true and mandatory defaults to false. The is* name checks compare the name exactly,
 * including case, against fixed keys such as "first_name".
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class ProfileField extends JsonModel {

    private final String id;
    private final String name;
    private final boolean userEditable;
    private final boolean visible;
    private final boolean mandatory;

    public ProfileField(JSONObject json) {
        super(json.toString());
        this.id = JsonUtils.getString(json, "id");
        this.name = JsonUtils.getString(json, "name");
        this.mandatory = JsonUtils.getBoolean(json, "mandatory", false);
        // A field that omits the flag is treated as editable.
        this.userEditable = JsonUtils.getBoolean(json, "user_editable", true);
        this.visible = JsonUtils.getBoolean(json, "visible", true);
    }

    public boolean isUserEditable() {
        return userEditable;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public boolean isImage() {
        // Matches only when the name equals "image" exactly; "Image" or " image" return false.
        return name.equals("image");
    }

    public boolean isStatus() {
        return name.equals("status");
    }

    public boolean isFirstName() {
        return name.equals("first_name");
    }

    public boolean isLastName() {
        return name.equals("last_name");
    }

    public boolean isPhone() {
        return name.equals("phone");
    }

    public boolean isDesignation() {
        return name.equals("designation");
    }

    public boolean isCompany() {
        return name.equals("company");
    }

    public boolean isAbout() {
        return name.equals("about");
    }
}
