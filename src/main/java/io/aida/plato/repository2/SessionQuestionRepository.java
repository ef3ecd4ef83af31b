/*
 * Lists and posts audience questions for one session of a feature, caching the list in a
 * SessionQuestionStore for that session. The resource name embeds the session id, and buildUrl
 * ignores its id and operation arguments. Listing and posting therefore both use the feature URL
 * for sessions/<sessionId>/questions.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.store.SessionQuestionStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

public class SessionQuestionRepository extends BaseItemManager<QuestionPostList> {

    private final UserManager session;
    private final String sessionId;

    @Override
    protected String getResourceName() {
        return "sessions/" + sessionId + "/questions";
    }

    @Override
    protected String buildUrl(String id, String operation) {
        return level.getFeatureJsonUrl(featureId, getResourceName());
    }

    public SessionQuestionRepository(final Context context, final String featureId, final String sessionId, final Level level) {
        super(context, featureId, level, new SessionQuestionStore(context, featureId, sessionId, level));
        this.session = new UserManager(context, level);
        this.sessionId = sessionId;
    }

    /**
     * Posts the trimmed question as title together with the device id. Null or blank text, or no
     * signed-in user, fails at once with false and null and sends no request.
     */
    public void createQuestion(String text, final Callback<QuestionPostList> callback) {

        final Attendee user = session.getCurrentUser();

        final boolean isTextInvalid = text == null || text.trim().isEmpty();

        if (user != null && !isTextInvalid) {
            final String bearerToken = user.getAuthorizationHeader();
            final Builders.Any.M request = (Builders.Any.M) HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load(buildUrl("", ""))
                    .setMultipartParameter("title", text.trim())
                    .setMultipartParameter("device_id", PrefsStore.getDeviceId(context));

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int statusCode, String message) {
                    callback.onResult(false, null);
                }

                @Override
                protected void onSuccess(String body) {

                    // The response is the whole QuestionPostList, not a single question; it
                    // replaces the cached list.
                    final QuestionPostList item = save(body);
                    callback.onResult(true, item);
                }
            });
        } else {
            callback.onResult(false, null);
        }
    }
}
