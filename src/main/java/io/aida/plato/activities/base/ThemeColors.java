/*
 * Immutable set of theme colour strings read once from a JSON object, one field per key, while
 * JsonModel keeps the serialized JSON. Getters return the stored strings unchanged, with no
 * conversion to colour values in this class.
 */
package io.aida.plato.activities.base;

import io.aida.plato.model.JsonModel;
import io.aida.plato.util.JsonUtils;

import org.json.JSONObject;

public class ThemeColors extends JsonModel {

    //Hold on to the primary color
    private final String primaryColor;
    private final String primaryDarkColor;
    private final String secondaryColor;
    private final String tabColor;
    private final String background1;
    private final String background2;
    private final String backgroundImageUrl;
    private final String cardColor;
    private final String textPrimary;
    private final String textSecondary;
    private final String textBackground;
    private final String textCard;
    private final String textTab;

    public ThemeColors(JSONObject data) {
        super(data.toString());
        // Each key is read on its own, and whatever JsonUtils.getString gives for a missing key is
        // stored as it is.
        primaryColor = JsonUtils.getString(data, "primary");
        primaryDarkColor = JsonUtils.getString(data, "primary_dark");
        secondaryColor = JsonUtils.getString(data, "secondary");
        tabColor = JsonUtils.getString(data, "tab");
        background1 = JsonUtils.getString(data, "background1");
        background2 = JsonUtils.getString(data, "background2");
        backgroundImageUrl = JsonUtils.getString(data, "background_image_url");
        cardColor = JsonUtils.getString(data, "card");
        textPrimary = JsonUtils.getString(data, "text_primary");
        textSecondary = JsonUtils.getString(data, "text_secondary");
        textBackground = JsonUtils.getString(data, "text_background");
        textCard = JsonUtils.getString(data, "text_card");
        textTab = JsonUtils.getString(data, "text_tab");
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public String getSecondaryColor() {
        return secondaryColor;
    }

    public String getPrimaryDarkColor() {
        return primaryDarkColor;
    }

    public String getBackgroundColor1() {
        return background1;
    }

    public String getTabColor() {
        return tabColor;
    }

    public String getBackgroundColor2() {
        return background2;
    }

    public String getBackgroundImage() {
        return backgroundImageUrl;
    }

    public String getTextOnTabColor() {
        return textTab;
    }

    public String getCardColor() {
        return cardColor;
    }

    public String getTextOnPrimaryColor() {
        return textPrimary;
    }

    public String getTextOnSecondaryColor() {
        return textSecondary;
    }

    public String getTextOnBackgroundColor() {
        return textBackground;
    }

    public String getTextOnCardColor() {
        return textCard;
    }

    /**
     * Long texts are shown on cards, so their colour is the card text colour.
     */
    public String getTextColor() {
        return textCard;
    }
}
