/*
 * Submits questions for one event and keeps that event's question list cached in a
 * SessionQuestionStore. The resource path comes from eventId, and buildUrl ignores both of its
 * arguments, so every request goes to the same events/{eventId}/event_questions URL.
 * submitQuestion checks the user and the title, then sends the trimmed title and the device id. On
 * success it stores the returned list through the base class's save and passes it to the callback.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SessionQuestionStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

public class EventQuestionRepository extends BaseItemManager<QuestionPostList> {

    private final UserManager userProvider;
    private final String eventId;

    @Override
    protected String getResourceName() {
        // Example: eventId "12" gives the resource "events/12/event_questions".
        return "events" + "/" + eventId + "/event_questions";
    }

    @Override
    protected String buildUrl(String instanceId, String itemId) {
        // instanceId and itemId are not used; the URL depends only on eventId and the settings.
        return urlBuilder.jsonUrl(settings, getResourceName());
    }

    public EventQuestionRepository(Context context, String featureId, String eventId,  Level settings) {
        super(context, featureId, settings, new SessionQuestionStore(context, featureId, eventId, settings));
        this.userProvider = new UserManager(context, settings);
        this.eventId = eventId;
    }


    public void submitQuestion(String title, final Callback<QuestionPostList> callback) {
        Attendee user = userProvider.getCurrentUser();
        // A null title, an empty one, or one made only of whitespace such as "   " counts as
        // invalid.
        boolean invalidInput = title == null || title.trim().isEmpty();
        if(user == null || invalidInput) {
             // A missing user or an invalid title is reported at once, and no request is sent.
             callback.onResult(false, null);
        } else {
            HttpRequestFactory.create(context.getApplicationContext(), user)
                    .load(buildUrl("", ""))
                    .setMultipartParameter("title", title.trim())
                    .setMultipartParameter("device_id", PrefsStore.getDeviceId(context))
                    .asString().withResponse()
                    .setCallback(new JsonCallback() {
                        @Override
                        protected void onFailure(int statusCode, String message) {
                            callback.onResult(false, null);
                        }

                        @Override
                        protected void onSuccess(String body) {
                            // The response body is the whole list; it replaces the cached one.
                            final QuestionPostList questionPosts = save(body);
                            callback.onResult(true, questionPosts);
                        }
                    });
        }
    }
}
