/*
 * Builds FAQ tabs from a JSON array and sorts them in their natural order. getSingleTab returns
 * the only tab when exactly one exists, and null otherwise, including when the list is empty.
 */
package io.aida.plato.model;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;

import io.aida.plato.util.JsonUtils;

public class FaqTabList extends ArrayList<FaqTab> {
    public FaqTabList() {
    }

    public FaqTabList(JSONArray array) {
        int len = array.length();
        for (int i = 0; i < len; i++) {
            FaqTab faq = new FaqTab(JsonUtils.getJsonObject(array, i));
            add(faq);
        }
        Collections.sort(this);
    }

    public FaqTab getSingleTab() {
        return (size() == 1) ? get(0) : null;
    }
}
