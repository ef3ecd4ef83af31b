/*
 * A user field definition parsed from JSON, with an id, a name, a data type code and a nested list
 * of additional fields.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class UserField2 extends JsonModel {

    private final String id;
    private final String name;
    private final int dataType;
    private final ItemList2 additionalFields;

    public UserField2(JSONObject jItem) {
        super(jItem.toString());
        this.id = JsonUtils.getString(jItem, "id");
        this.name = JsonUtils.getString(jItem, "name");
        // A missing data type becomes 0.
        this.dataType = JsonUtils.getOrDefault(jItem, "data_type", 0);
        // The additional fields come from the "additional_user_fields" array.
        this.additionalFields = new ItemList2(JsonUtils.getArray(jItem, "additional_user_fields"));
    }


    /**
     * Returns the result of copy() rather than the stored list itself.
     */
    public ItemList2 getAdditionalFields() {
        return additionalFields.copy();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
