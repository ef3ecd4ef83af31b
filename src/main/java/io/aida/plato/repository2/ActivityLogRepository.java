/*
 * Fetches the current user's activity log from the server and parses it into a FeedEntryList. Both
 * fetch methods first ask UserManager for the current user and report failure with a null value
 * when there is none. Otherwise they build the URL with buildActivityLogUrl, add the requested
 * entry types as a query parameter and send the request. A JSON array body becomes a FeedEntryList
 * passed with true. Any failure reaches the callback as false with null.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.components.cards.PagedCollection;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.FeedEntry;
import io.aida.plato.model.FeedEntryList;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityLogRepository extends PagedCollection<FeedEntry> {
    private Context context;
    private Level settings;
    /**
     * Built in the constructor from the same context and settings. Each fetch asks it for the
     * current user before building a request.
     */
    private final UserManager userProvider;

    public ActivityLogRepository(Context context, Level settings) {
        this.context = context;
        this.settings = settings;
        this.userProvider = new UserManager(context, settings);
    }


    /**
     * Fetches the first page: both cursors are empty strings, so the query carries blank after and
     * before values and only the page size.
     */
    public void fetchActivityLog(Callback<FeedEntryList> callback, List<String> types) {
        Attendee user = userProvider.getCurrentUser();
        if(user == null ) {
            callback.onResult(false, null);
            return;
        }

        // With empty cursors and, for example, a page size of 20, the URL ends in
        // "?after=&before=&count=20".
        String url = buildActivityLogUrl(user, "", "");
        Map<String, List<String>> params = new HashMap<>();
        // On this path the type filter is sent under the key "types[]".
        params.put("types[]", types);

        HttpRequestFactory.create(context, user)
                .load(url)
                .addQueries(params)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String message) {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        // The body must be a JSON array; each element becomes one entry of the
                        // FeedEntryList.
                        FeedEntryList entryList = new FeedEntryList(JsonUtils.parseArray(body));
                        callback.onResult(true, entryList);
                    }
                });

    }


    /**
     * Fetch the activity log from a specific pagination range
     */
    public void fetchActivityLogRange(String freshId, String oldId, Callback<FeedEntryList> callback, List<String> types) {
        Attendee user = userProvider.getCurrentUser();
        if(user == null ) {
            callback.onResult(false, null);
            return;
        }

        // freshId becomes the before value and oldId becomes the after value, because
        // buildActivityLogUrl formats them in that order.
        String url = buildActivityLogUrl(user, freshId, oldId);
        Map<String, List<String>> params = new HashMap<>();
        // On this path the type filter is sent under the key "types", not "types[]".
        params.put("types", types);
        // This request is built with the application context, while fetchActivityLog passes the
        // context it was given.
        HttpRequestFactory.create(context.getApplicationContext(), user)
                .load(url)
                .addQueries(params)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String message) {
                        callback.onResult(false, null);
                    }

                    @Override
                    protected void onSuccess(String body) {
                        FeedEntryList entryList = new FeedEntryList(JsonUtils.parseArray(body));
                        callback.onResult(true, entryList);
                    }
                });

    }

    /**
     * The path is users/{id}/activity_log, resolved to a full JSON URL by the settings object.
     */
    private String buildActivityLogUrl(Attendee user, String freshId, String oldId) {
        String jsonUrl = settings.getJsonUrl(
                "users" + "/" + user.getId() + "/activity_log");

        String urlTemplate = jsonUrl + "?after=%s&before=%s&count=%s";
        // Example: oldId "a1", freshId "b2" and a page size of 20 give
        // "...activity_log?after=a1&before=b2&count=20". The ids are inserted exactly as given.
        return String.format(urlTemplate, oldId, freshId, AppConstants.getPageSize());
    }

    @Override
    public PagedCollection<FeedEntry> createEmpty() {
        return null;
    }
}
