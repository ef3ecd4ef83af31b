/*
 * Manages the blogs resource for one domain on top of BaseItemManager, backed by a local blog
 * store, and adds two network actions. Both read the signed-in user from a UserManager first and,
 * when nobody is signed in, report failure through the callback without sending a request.
 * createBlog posts a multipart form with title, content and an optional cover. favoriteBlog sends
 * a DELETE for one post and, on success, appends its id to the locally stored list of deleted
 * posts.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Post;
import io.aida.plato.model.Post2;
import io.aida.plato.model.PostList;
import io.aida.plato.model.StringList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.DeletedPostTable;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

import java.io.File;

public class BlogRepository extends BaseItemManager<PostList> {
    /**
     * Supplies the current user that signs every request, built from the same context and settings
     * as the base class.
     */
    private final UserManager sessionStore;

    public BlogRepository(Context context, String domainId, Level settings){
        // The local store handed to the base class is the store-package BlogRepository, not this
        // class.
        super(context, domainId, settings, new io.aida.plato.store.BlogRepository(context, domainId, settings));
        this.sessionStore = new UserManager(context, settings);
    }

    @Override
    protected String getResourceName(){
        return "blogs";
    }


    public void createBlog(final String title, final String content, final File cover, final Callback<Post2> callback){
        Attendee currentUser = sessionStore.getCurrentUser();
        // A cover counts as missing when it is null or the file is not on disk, and a title counts
        // as missing when it is null or only whitespace.
        boolean coverIsEmpty = cover == null || !cover.exists();
        boolean titleIsEmpty = title == null || title.trim().isEmpty();

        // The post is rejected only when both are missing, so a cover with a blank title, or a
        // title with no cover, is still sent. Example: title "  " and cover null report false with
        // no request.
        if(currentUser == null || (coverIsEmpty && titleIsEmpty)){
            callback.onResult(false, null);
            return;
        }

        String url = UrlBuilder.buildUrl(settings, "blogs/user_blog");
        com.koushikdutta.ion.builder.Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(), currentUser)
                .load(url)
                .setMultipartParameter("title", title.trim())
                .setMultipartParameter("content", content.trim());

        if(cover != null) {
            // The cover part is always labelled image/png, whatever the file's real type.
            request.setMultipartFile("cover1", "image/png", cover);
        }

        request.asString().withResponse().setCallback(new JsonCallback() {

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The response body is not parsed, so success reports a null post.
                callback.onResult(true, null);
            }
        });
    }


    public void favoriteBlog(final Post post, final Callback<Post> callback){
        Attendee currentUser = sessionStore.getCurrentUser();
        if(currentUser == null){
            callback.onResult(false, null);
            return;
        }

        // The request path is blogs/ followed by the post's getId2 value, and the method is
        // DELETE.
        String url = UrlBuilder.buildUrl(settings, "blogs/" + post.getId2());
        HttpRequestFactory.create(context.getApplicationContext(), currentUser)
                .load("DELETE", url).asString().withResponse().setCallback(new JsonCallback() {

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {

                // Remember the post id in the local list of deleted posts
                DeletedPostTable deletedPostTable = new DeletedPostTable(context, featureId, settings);
                // Reads the stored id list, adds this id and writes the whole list back as a JSON
                // array string.
                StringList deletedPostKeys = (StringList) deletedPostTable.findOne();
                deletedPostKeys.add(post.getId2());

                String postsJson = deletedPostKeys.toJsonArray().toString();
                deletedPostTable.save(postsJson);

                // Success is reported only after the local list has been saved, and it carries no
                // post.
                callback.onResult(true, null);
            }
        });
    }
}
