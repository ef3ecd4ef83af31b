/*
 * Defines a profile field read from JSON: id, name, a numeric data type, flags for mandatory,
 * editable and visible, select options and a numeric range config. The data type code picks the
 * kind of input: 1 is text, 2 is select and 3 is number. Other codes, including the default 0,
 * match none of these.
 */
package io.aida.plato.model;

import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class UserField extends JsonModel {
    final private boolean mandatory;
    final private String userFieldId;
    final private String name;
    final private int dataType;
    /**
     * A boxed Boolean, though it is filled from a boolean read that defaults to true.
     */
    final private Boolean userEditable;
    final private CategoryList2 options;
    final private Range config;
    final private boolean visible;

    public UserField(JSONObject jsonObject) {
        super(jsonObject.toString());
        userFieldId = JsonUtils.getString(jsonObject, "id");
        name = JsonUtils.getString(jsonObject, "name");
        dataType = JsonUtils.getInt(jsonObject, "data_type", 0);
        mandatory = JsonUtils.getBoolean(jsonObject, "mandatory", false);
        // A missing "user_editable" counts as editable, just as a missing "visible" counts as
        // visible. A missing "mandatory" counts as optional.
        userEditable = JsonUtils.getBoolean(jsonObject, "user_editable", true);;
        options = new CategoryList2(JsonUtils.getJSONArray(jsonObject,"additional_user_field_options"));;
        // A missing "config" yields a Range built from an empty object. getMinValue and
        // getMaxValue read from it.
        config = new Range(JsonUtils.getJSONObject(jsonObject,"config",new JSONObject()));
        visible = JsonUtils.getBoolean(jsonObject,"visible",true);
    }

    public boolean isVisible(){
        return visible;
    }

    public String getUserFieldId() {
        return userFieldId;
    }


    public boolean isMandatory() {
        return mandatory;
    }

    public Boolean getUserEditable() {
        return userEditable;
    }

    public String getName() {
        return name;
    }

    public boolean isTextType() {
        return dataType==1;
    }

    public boolean isSelectType(){
        return dataType==2;
    }

    public boolean isNumberType(){
        return dataType==3;
    }

    public int getMinValue() {
        return config.getMin();
    }

    public int getMaxValue() {
        return config.getMax();
    }

    public CategoryList2 getOptions() {
        return options;
    }
}
