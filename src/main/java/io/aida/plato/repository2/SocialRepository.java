/*
 * Fetches the social feed and runs admin actions on its posts: tagging and publishing Instagram
 * posts and tweets, and loading the tag list. Each action first reads the current user; with none,
 * it reports failure at once and sends no request. Otherwise it builds a path under "social" from
 * the post's social id, tag id and identity. It sends PUT to tag or POST to publish through the
 * shared request factory, then maps the outcome to a success flag with a null result. loadTags is
 * the only action that hands back parsed data.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.InstagramPost;
import io.aida.plato.model.SocialFeedList;
import io.aida.plato.model.SocialPost;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SocialFeedStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

public class SocialRepository extends BaseItemManager<SocialFeedList> {

    @Override
    protected String getResourceName() {
        return "social";
    }

    @Override
    protected String buildUrl(String resourceName, String itemId) {
        // Whether or not the user is an admin, the URL comes from the public builder with the
        // level, "social", the given sub-resource and item id, and the current filter.
        Attendee user = this.userManager.getCurrentUser();

        if (user == null || !user.isAdmin()) {
            return UrlBuilder.buildUrl(this.level, this.getResourceName(), resourceName, itemId, this.getFilter());
        }

        return UrlBuilder.buildUrl(this.level, this.getResourceName(), resourceName, itemId, this.getFilter());
    }

    public SocialRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SocialFeedStore(context, authorToken, level));
    }

    /**
     * Tagging is a PUT with no body; social id s1, tag t2 and post p3 give
     * social/s1/instagram_tags/t2/instagram_posts/p3.
     */
    public void tagInstagramPost(InstagramPost post, final Callback<Void> callback) {
        Attendee user = this.userManager.getCurrentUser();
        // The callback is called without a null check on every path, so callers must pass one.
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        String resourceName = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s", this.getResourceName(), post.getSocialId(), post.getTagId(), post.getIdentity());
        String url = UrlBuilder.buildUrl(this.level, resourceName);

        HttpRequestFactory.create(this.context, user).load("PUT", url).asString().withResponse().setCallback(new JsonCallback(){

            @Override
            protected void onFailure(int code, String response) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Same flow as tagInstagramPost, but under twitter_tags/…/tweets/…, e.g.
     * social/s1/twitter_tags/t2/tweets/p3.
     */
    public void tagTweet(SocialPost post, final Callback<Void> callback) {
        Attendee user = this.userManager.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        String resourceName = String.format("%s/%s/twitter_tags/%s/tweets/%s", this.getResourceName(), post.getSocialId(), post.getTagId(), post.getIdentity());
        String url = UrlBuilder.buildUrl(this.level, resourceName);

        // Both the failure and success handlers pass a null result; only the flag tells the caller
        // what happened.
        HttpRequestFactory.create(this.context, user).load("PUT", url).asString().withResponse().setCallback(new JsonCallback(){

            @Override
            protected void onFailure(int code, String response) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Publishing adds /publish to the tag path and sends POST instead of PUT.
     */
    public void publishInstagramPost(InstagramPost post, final Callback<Void> callback) {
        Attendee user = this.userManager.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        String resourceName = String.format("%s/%s/instagram_tags/%s/instagram_posts/%s/publish", this.getResourceName(), post.getSocialId(), post.getTagId(), post.getIdentity());
        String url = UrlBuilder.buildUrl(this.level, resourceName);

        HttpRequestFactory.create(this.context, user).load("POST", url).asString().withResponse().setCallback(new JsonCallback(){

            @Override
            protected void onFailure(int code, String response) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    /**
     * Tweet counterpart of publishInstagramPost, e.g. social/s1/twitter_tags/t2/tweets/p3/publish.
     */
    public void publishTweet(SocialPost post, final Callback<Void> callback) {
        Attendee user = this.userManager.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        String resourceName = String.format("%s/%s/twitter_tags/%s/tweets/%s/publish", this.getResourceName(), post.getSocialId(), post.getTagId(), post.getIdentity());
        String url = UrlBuilder.buildUrl(this.level, resourceName);

        HttpRequestFactory.create(this.context, user).load("POST", url).asString().withResponse().setCallback(new JsonCallback(){

            @Override
            protected void onFailure(int code, String response) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String response) {
                callback.onResult(true, null);
            }
        });
    }

    public void loadTags(final Callback<SocialFeedList> callback) {
        Attendee user = this.userManager.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
            return;
        }

        // An empty sub-resource and identity give the admin URL of the social resource itself,
        // with the current filter.
        String url = this.buildAdminUrl("", "");
        // Builds the request from the application context, while the tag and publish calls pass
        // this.context.
        com.koushikdutta.ion.builder.Builders.Any.B request = HttpRequestFactory.create(this.context.getApplicationContext(), user).load(url);
        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int code, String errorResponse) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String entity) {
                // The body is parsed as a JSON array and wrapped as the tag list; this method does
                // not write it to the local store.
                SocialFeedList result = new SocialFeedList(JsonUtils.parseArray(entity));
                callback.onResult(true, result);
            }
        });
    }

    /**
     * Goes through buildAdminUrl, unlike buildUrl, and keeps the current filter.
     */
    private String buildAdminUrl(String subResource, String identity) {
        return UrlBuilder.buildAdminUrl(this.level, this.getResourceName(), subResource, identity, this.getFilter());
    }
}
