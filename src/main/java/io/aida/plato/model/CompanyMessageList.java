/*
 * Paged collection of CompanyMessage built from a JSON array in array order, with no sorting.
 */
package io.aida.plato.model;

import org.json.JSONArray;

import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.util.JsonUtils;

public class CompanyMessageList extends PagedCollection<CompanyMessage> {
    public CompanyMessageList() {
    }

    @Override
    public PagedCollection<CompanyMessage> createEmpty() {
        // Despite the method's name, the returned list is a copy that holds every current message.
        CompanyMessageList companyMessageList = new CompanyMessageList();
        companyMessageList.addAll(this);
        return companyMessageList;
    }

    public CompanyMessageList(JSONArray array) {
        for (int i = 0, len = array.length(); i < len; i++) {
            this.add(new CompanyMessage(JsonUtils.getJSONObject(array, i)));
        }
    }
}
