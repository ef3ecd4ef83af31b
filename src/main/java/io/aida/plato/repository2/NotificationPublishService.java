/*
 * Lists, publishes and creates notifications on the server for whoever is signed in. Each of the
 * three methods first tries the current user from UserManager, falls back to the current author
 * from AuthorManager, and fails through the callback without a request when neither exists.
 * publishNotification fetches the list filtered by published state and parses it in an AsyncJob
 * background task; publishById and crublish send multipart requests and report only success or
 * failure.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Authenticatable;
import io.aida.plato.model.NotificationList;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public class NotificationPublishService {
    private final Context context;
    private final Level session;
    private final UserManager sessionStore;
    /**
     * Fallback identity when no user is signed in; it is built from the context alone, not from
     * the level.
     */
    private final AuthorManager defaultSessionStore;

    public NotificationPublishService(Context context, Level level) {
        this.context = context;
        this.session = level;
        this.sessionStore = new UserManager(context, level);
        this.defaultSessionStore = new AuthorManager(context);
    }
    /**
     * isPublished must be non-null, because its toString supplies the is_published query value,
     * "true" or "false".
     */
    public void publishNotification(Boolean isPublished, final Callback<NotificationList> callback) {
        Authenticatable authenticatable = this.sessionStore.getCurrentUser();
        if(authenticatable == null){
            authenticatable = this.defaultSessionStore.getCurrentAuthor();
        }
        if(authenticatable == null){
            // Unlike the other two methods, failure here hands back an empty NotificationList
            // rather than null, both when no identity exists and when the request fails.
            callback.onResult(false, new NotificationList());
            return;
        }

        // The list is requested with GET from getJsonUrl("notifications"), filtered by the
        // is_published query parameter.
        final String url = this.session.getJsonUrl("notifications");
        final Authenticatable currentAuthenticatable = authenticatable;
        ((com.koushikdutta.ion.builder.Builders.Any.B) HttpRequestFactory.create(context.getApplicationContext(), currentAuthenticatable)
                .load("GET", url)
                .addQuery("is_published", isPublished.toString()))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, new NotificationList());
                    }
                    @Override
                    protected void onSuccess(final String jsonData) {
                        // parse off the calling thread, then hand the result back
                        new com.arasthel.asyncjob.AsyncJob.AsyncJobBuilder<>().doInBackground(new com.arasthel.asyncjob.AsyncJob.AsyncAction() {
                            @Override
                            public Object doAsync() {
                                return parse();
                            }

                            public NotificationList parse() {
                                // The body must be a JSON array; it becomes a NotificationList in
                                // the background, and doWhenFinished delivers it with success
                                // true.
                                return new NotificationList(JsonUtils.toJsonArray(jsonData));
                            }
                        }).doWhenFinished(new com.arasthel.asyncjob.AsyncJob.AsyncResultAction<NotificationList>() {
                            @Override
                            public void onResult(NotificationList notificationList) {
                                callback.onResult(true, notificationList);
                            }


                        }).create().start();
                    }
                });
    }
    public void publishById(String notificationId, final Callback<Void> callback) {
        Authenticatable authenticatable = this.sessionStore.getCurrentUser();
        if(authenticatable == null){
            authenticatable = this.defaultSessionStore.getCurrentAuthor();
        }
        if(authenticatable == null){
            callback.onResult(false, null);
            return;
        }
        // E.g. id "abc" gives "notifications/abc/publish"; the id is also sent as the multipart
        // "id" parameter, and the response body is ignored.
        final String url = this.session.getJsonUrl(String.format("notifications/%s/publish", notificationId));
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(this.context.getApplicationContext(), authenticatable).load(url)
                .setMultipartParameter("id", notificationId))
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
     * Empty text fails before any identity lookup or request is made.
     */
    public void crublish(String notificationText, final Callback<Void> callback) {
        if(StringUtils.isEmpty(notificationText)){
            callback.onResult(false, null);
            return;
        }
        Authenticatable authenticatable = this.sessionStore.getCurrentUser();
        if(authenticatable == null){
            authenticatable = this.defaultSessionStore.getCurrentAuthor();
        }
        if(authenticatable == null){
            callback.onResult(false, null);
            return;
        }
        // Sends the trimmed text and access_level "0" as multipart parameters; the response body
        // is ignored and the callback gets only success or failure.
        final String url = this.session.getJsonUrl("notifications/crublish");

        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(this.context.getApplicationContext(), authenticatable).load(url)
                .setMultipartParameter("text", notificationText.trim())
                .setMultipartParameter("access_level", "0"))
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
}
