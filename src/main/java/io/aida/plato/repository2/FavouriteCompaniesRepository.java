/*
 * Manages the current attendee's favourite companies, with a local store keyed by attendee
 * identity. getUrl gives the collection endpoint and ignores its token argument. getItemUrl
 * appends an item identity, so "c9" gives /user_favourite_companies/c9.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.CompanyUser;
import io.aida.plato.repository2.base.BaseUserItemManager;
import io.aida.plato.store.UserFavouriteCompanyRepository;

public class FavouriteCompaniesRepository extends BaseUserItemManager<CompanyUser> {

    public FavouriteCompaniesRepository(Context context, Level level) {
        super(context, level, new UserFavouriteCompanyRepository(
                        context,
                        level,
                        PrefsStore.getAttendeeIdentity(context)));
    }

    @Override
    public String getUrl(String authorToken) {
        return UrlBuilder.buildUrl(level, "/user_favourite_companies");
    }

    @Override
    public String getItemUrl(String itemIdentity) {
        String resourceName = String.format("/user_favourite_companies/%s", itemIdentity);
        return UrlBuilder.buildUrl(level, resourceName);
    }
}
