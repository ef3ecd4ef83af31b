/*
 * Base for per-type social features: subclasses supply the URLs, and this class issues like,
 * unlike, comment and load requests for an item and keeps local interactions in the inherited
 * dirty-item repository. Write calls need a signed-in user from userManager and send that user's
 * id as the multipart "user" parameter; load calls pass the current user through even when it is
 * null. Results come back through a Callback as raw response text or as a parsed CommentList or
 * AttendeeList.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.model.CommentList;
import io.aida.plato.model.ItemInteraction;
import io.aida.plato.model.Notifiable;
import io.aida.plato.repository2.base.BaseSocialManager;
import io.aida.plato.repository.DirtyItemRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

public abstract class SocialService extends BaseSocialManager<ItemInteraction> {

    public SocialService(Context context, Level session, DirtyItemRepository<ItemInteraction> repository) {
        super(context, session, repository);
    }

    /**
     * getUrl is answered with the like URL for the given key.
     */
    @Override
    public String getUrl(String resourceKey) {
        return getLikeUrl(resourceKey);
    }

    /**
     * Left as is by subclasses without a single-item endpoint, in which case loadItem throws
     * IllegalArgumentException before any request; PostService overrides it.
     */
    protected String getCommentsUrl2(String resourceKey){
        throw new IllegalArgumentException();
    }
    protected abstract String getLikeUrl(String resourceKey);
    protected abstract String getUnlikeUrl(String resourceKey);
    protected abstract String getCommentUrl(String resourceKey);
    protected abstract String getCommentsUrl(String resourceKey);
    protected abstract String getLikesUrl(String resourceKey);

    public void likeItem(Notifiable notifiable, final Callback<String> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }

        // The key comes from notifiable.getId2(), e.g. for NotificationService an item keyed "n1"
        // goes to "notifications/n1/like" with user set to the attendee's id.
        final String url = this.getLikeUrl(notifiable.getId2());
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .setMultipartParameter("user", attendee.getId()))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonData) {
                        // jsonData is passed on raw, not parsed.
                        callback.onResult(true, jsonData);
                    }
                });
    }

    /**
     * Like likeItem, at the unlike URL.
     */
    public void unlikeItem(Notifiable notifiable, final Callback<String> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }
        final String url = this.getUnlikeUrl(notifiable.getId2());
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .setMultipartParameter("user", attendee.getId()))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        callback.onResult(true, jsonString);
                    }

                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);
                    }
                });
    }

    /** Keeps an interaction the server has already accepted, so it is not sent again. */
    public void addInteraction(ItemInteraction interaction) {
        dirtyItems.save(interaction, true);
    }

    /** Forgets the local interaction for the same item. */
    public void removeInteraction(ItemInteraction interaction) {
        dirtyItems.delete(interaction);
    }

    /**
     * Fails with (false, null) before any request when there is no current user or the text is
     * empty.
     */
    public void commentOnItem(String notificationId, String text, final Callback<String> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        if(attendee == null){
            callback.onResult(false, null);
            return;
        }
        // Checked after the user check; with no user and empty text the outcome is the same
        // (false, null).
        if(StringUtils.isEmpty(text)){
            callback.onResult(false, null);
            return;
        }
        // The text is sent unchanged, not trimmed as crublish does, alongside the user's id.
        final String url = this.getCommentUrl(notificationId);
        ((com.koushikdutta.ion.builder.Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .setMultipartParameter("user", attendee.getId())
                .setMultipartParameter("text", text))
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onSuccess(String jsonString) {
                        callback.onResult(true, jsonString);
                    }

                    @Override
                    protected void onFailure(int statusCode, String rawJsonData) {
                        callback.onResult(false, null);

                    }
                });
    }

    /**
     * No user check here: the attendee goes to HttpRequestFactory.create as found, and the
     * response must be a JSON array to build the CommentList.
     */
    public void loadComments(String notificationId, final Callback<CommentList> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        final String url = this.getCommentsUrl(notificationId);
        HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonString) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonString) {
                        callback.onResult(true, (new CommentList(JsonUtils.toJsonArray(jsonString))));
                    }
                });
    }

    /**
     * Same pattern as loadComments, with the response array wrapped in an AttendeeList.
     */
    public void loadLikes(String notificationId, final Callback<AttendeeList> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        final String url = this.getLikesUrl(notificationId);
        HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonString) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonString) {
                        callback.onResult(true, (new AttendeeList(JsonUtils.toJsonArray(jsonString))));
                    }
                });
    }

    /**
     * Uses getCommentsUrl2, which throws unless the subclass overrides it; the body is returned as
     * raw text.
     */
    public void loadItem(String resourceKey, final Callback<String> callback){
        Attendee attendee = this.userManager.getCurrentUser();
        final String url = this.getCommentsUrl2(resourceKey);
        HttpRequestFactory.create(context.getApplicationContext(), attendee).load(url)
                .asString()
                .withResponse()
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onFailure(int statusCode, String rawJsonString) {
                        callback.onResult(false, null);
                    }
                    @Override
                    protected void onSuccess(String jsonString) {
                        callback.onResult(true, jsonString);
                    }
                });
    }
}
