/*
 * One FAQ tab from JSON, holding a ranking position that defaults to 0 and its nested FAQ
 * sections, which are built as a SectionList2 tagged "faq".
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class FaqTab extends RankedItem<FaqTab> {

    private final String identity;

    private final SectionList2 faqTabs;

    private final int rank;

    public FaqTab(JSONObject json) {
        super(json.toString());
        this.identity = JsonUtils.getString(json, "identity");
        this.faqTabs = new SectionList2(JsonUtils.getJsonArray(json, "faq_tabs"), "faq");
        // Tabs without a position all rank 0.
        this.rank = JsonUtils.getInt(json, "position", 0);
    }

    public SectionList2 getFaqs() {
        return this.faqTabs;
    }

    @Override
    public int getRank() {
        return this.rank;
    }
}
