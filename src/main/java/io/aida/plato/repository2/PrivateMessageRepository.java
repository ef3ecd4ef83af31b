/*
 * Sends new private messages at level scope, so its addresses come from level.getJsonUrl rather
 * than from a feature. Through BaseLevelManager it caches the private_messages list in the store
 * class of the same simple name, keyed by the attendee identity.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseLevelManager;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.Post2;
import io.aida.plato.model.PrivateMessageList;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

import java.io.File;

public class PrivateMessageRepository extends BaseLevelManager<PrivateMessageList> {

    private final UserManager session;
    @Override
    protected String getResourceName() {
        return "private_messages";
    }

    public PrivateMessageRepository(final Context context, final Level level) {
        // Written with its full name because it shares its simple name with this class.
        super(context, level, new io.aida.plato.store.PrivateMessageRepository(context, level, PrefsStore.getAttendeeIdentity(context)));
        this.session = new UserManager(context, level);
    }

    /**
     * Refused when nobody is signed in or when there is neither non-blank text nor an existing
     * image file. Text is trimmed and null becomes empty, and an image is sent as image/png.
     * Success yields true with no parsed message; failure yields false with null.
     */
    public void createPrivateMessage(String text, File image, String identity, final Callback<Post2> callback) {

        final Attendee user = session.getCurrentUser();

        final boolean isImageInvalid = image == null || !image.exists();
        final boolean isTextInvalid = text == null || text.trim().isEmpty();

        if (user != null && !(isImageInvalid && isTextInvalid)) {
            final Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load(level.getJsonUrl("private_messages"))
                    .setMultipartParameter("text", text == null ? "" : text.trim());

            if (identity != null)
                request.setMultipartParameter("identity", identity);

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
}
