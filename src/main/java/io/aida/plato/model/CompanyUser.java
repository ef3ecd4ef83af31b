/*
 * Local item tying a user to a company, read from the "company_id" and "user_id" keys.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class CompanyUser extends LocalItem {

	private final String companyId;
	private final String userId;

	public CompanyUser(JSONObject json) {
		super(json.toString());
		this.companyId = JsonUtils.getString(json, "company_id");
		this.userId = JsonUtils.getString(json, "user_id");
	}

	public String getCompanyId() {
		return companyId;
	}

    /**
     * Reports the company id as the item id.
     */
    @Override
    public String getItemId() {
        return getCompanyId();
    }

}
