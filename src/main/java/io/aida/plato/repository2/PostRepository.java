/*
 * Publishes, edits and deletes the feed posts of one feature on the server. BaseItemManager
 * supplies the list caching, under the posts resource and backed by a PostStore. Each call needs a
 * signed-in user and reports false with null to the callback otherwise, or on any HTTP failure. A
 * successful delete also records the post's identity in DeletedPostTable, which holds the
 * feature's deleted ids as one JSON array.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Post2;
import io.aida.plato.model.PostList2;
import io.aida.plato.model.StringList;
import io.aida.plato.store.DeletedPostTable;
import io.aida.plato.store.PostStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;
import io.aida.plato.util.StringUtils;

import java.io.File;

public class PostRepository extends BaseItemManager<PostList2> {

    private final UserManager session;
    @Override
    protected String getResourceName() {
        return "posts";
    }

    public PostRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new PostStore(context, featureId, level));
        this.session = new UserManager(context, level);
    }

    /**
     * A post needs text or an existing image: it is rejected only when the image is missing and
     * the text is also null or blank. Text is trimmed, and null text is sent as an empty field. On
     * success the callback gets true but no Post2, because the response body is not parsed.
     */
    public void createPost(String text, File image, boolean postToFacebook, String identity, final Callback<Post2> callback) {

        final Attendee user = session.getCurrentUser();

        final boolean isImageInvalid = image == null || !image.exists();
        final boolean isTextInvalid = text == null || text.trim().isEmpty();

        if (user != null && !(isImageInvalid && isTextInvalid)) {
            final Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load(level.getFeatureJsonUrl(featureId, "posts"))
                    .setMultipartParameter("post_to_fb", String.valueOf(postToFacebook))
                    .setMultipartParameter("text", text == null ? "" : text.trim());

            // The identity field is sent only when one is given.
            if (identity != null)
                request.setMultipartParameter("identity", identity);

            // Any attached image is declared as image/png whatever its actual format.
            if (image != null) {
                request.setMultipartFile("image", "image/png", image);
            }

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    callback.onResult(true, null);

                }
            });
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * The edit is refused when the post has no image and the new text is blank, so a post cannot
     * be edited down to nothing. Only the text field is sent, by PUT to posts/<identity>, and the
     * parsed response is handed to the callback.
     */
    public void updatePost(String text, final Post2 post, final Callback<Post2> callback) {

        final Attendee user = session.getCurrentUser();

        final boolean isTextInvalid = text == null || text.trim().isEmpty();

        if (user != null && !(StringUtils.isEmpty(post.getImageUrl()) && isTextInvalid)) {
            final Builders.Any.M request = (Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load("PUT", level.getFeatureJsonUrl(featureId, "posts/" + post.getIdentity()))
                    .setMultipartParameter("text", text == null ? "" : text.trim());

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    callback.onResult(true, new Post2(JsonUtils.parseObject(body)));
                }
            });
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * Sends a DELETE to posts/<identity> for the feature; the callback never receives a Post2.
     */
    public void deletePost(final Post2 post, final Callback<Post2> callback) {
        Attendee user = session.getCurrentUser();
        if (user == null) {
            callback.onResult(false, null);
        } else {
            final Builders.Any.B request = HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load("DELETE", level.getFeatureJsonUrl(featureId, "posts/" + post.getIdentity()));

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {
                    // The stored id list is read, the identity is appended, and the whole array is
                    // written back as JSON text, so each delete rewrites the full list.
                    final DeletedPostTable deletedPostTable = new DeletedPostTable(context, featureId, level);
                    final StringList deletedIds = (StringList) deletedPostTable.findOne();
                    deletedIds.add(post.getIdentity());
                    deletedPostTable.save(deletedIds.toJsonArray().toString());
                    callback.onResult(true, null);
                }
            });
        }
    }
}
