/*
 * DirtyItemRepository subclass that rebuilds CompanyUser objects from stored JSON, in the table
 * key.getOrganisationKey derives from user_favourite_companies.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.CompanyUser;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserFavouriteCompanyRepository extends DirtyItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserFavouriteCompanyRepository(Context context, Level scope, String userId){
        super(context, scope, userId);
    }

    public CompanyUser exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object into a CompanyUser.
        return (json == null) ? null: new CompanyUser(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_favourite_companies");
    }
}
