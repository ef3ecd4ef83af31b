/*
 * Item manager for "polls" backed by a PollStore, adding two calls that use the signed-in user or,
 * failing that, the current author. publishPoll sends a publish request for one poll and reports
 * only success or failure; loadPolls fetches the list filtered by published state and parses it
 * into a PollList. Both fail through the callback without a request when neither identity exists.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Authenticatable;
import io.aida.plato.model.PollList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.PollStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

public class PollService extends BaseItemManager<PollList> {

    @Override
    protected String getResourceName() {
        return "polls";
    }

    /**
     * Held apart from the inherited userManager; it is built here from the same context and
     * session.
     */
    private final UserManager sessionStore;
    private final AuthorManager defaultSessionStore;

    public PollService(Context context, String resourceKey, Level session) {
        super(context, resourceKey, session, new PollStore(context, resourceKey, session));
        this.sessionStore = new UserManager(context, session);
        this.defaultSessionStore = new AuthorManager(context);
    }

    public void publishPoll(String pollId, final Callback<Void> callback) {
        Authenticatable authenticatable = this.sessionStore.getCurrentUser();
        if(authenticatable == null){
            authenticatable = this.defaultSessionStore.getCurrentAuthor();
        }
        if(authenticatable == null){
            callback.onResult(false, null);
            return;
        }
        // E.g. pollId "12" gives "polls/12/publish" through UrlBuilder.buildUrl; the id is also
        // sent as the multipart "id" parameter.
        final String url = UrlBuilder.buildUrl(this.level, String.format("%s/%s/publish", this.getResourceName(), pollId));
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), authenticatable)
                .load(url)
                .setMultipartParameter("id", pollId))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonData) {
                        callback.onResult(true, null);
                    }
                });
    }

    /**
     * isPublished must be non-null, since its toString supplies the is_published value; no
     * identity yields (false, null) while a failed request yields (false, empty PollList), so
     * callers must handle both.
     */
    public void loadPolls(Boolean isPublished, final Callback<PollList> callback) {
        Authenticatable authenticatable = this.sessionStore.getCurrentUser();
        if(authenticatable == null){
            authenticatable = this.defaultSessionStore.getCurrentAuthor();
        }
        if(authenticatable == null){
            callback.onResult(false, null);
            return;
        }
        authenticatable.getAuthorizationHeader();
        final String url = UrlBuilder.buildUrl(this.level, this.getResourceName());
        ((com.koushikdutta.ion.builder.Builders.Any.B) HttpRequestFactory.create(context.getApplicationContext(), authenticatable)
                .load("GET", url)
                .addQuery("is_published", isPublished.toString()))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, new PollList());
                    }

                    @Override
                    protected void onSuccess(final String jsonData) {
                        // The body must be a JSON array; it is parsed directly inside the
                        // callback, with no background job.
                        callback.onResult(true, new PollList(JsonUtils.toJsonArray(jsonData)));
                    }
                });
    }
}
