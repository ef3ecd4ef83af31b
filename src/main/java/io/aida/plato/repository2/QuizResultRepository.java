/*
 * Submits an attendee's quiz answers and keeps them in a UserQuizAnswerRepository through
 * BaseSyncManager. submit replaces the base behaviour with a Gson JSON body built from the
 * answers' org.json form, posted to the quiz's /quizzes/<id>/quiz_results address.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.koushikdutta.ion.builder.Builders;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.QuizAnswers;
import io.aida.plato.store.UserQuizAnswerRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizResultRepository extends BaseSyncManager<QuizAnswers> {

    public QuizResultRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new UserQuizAnswerRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId));
    }

    @Override
    public String getUrl(String id) {
        return level.getFeatureJsonUrl(featureId, String.format("/quizzes/%s/quiz_results", id));
    }


    /**
     * Builds a body of quiz_id, quiz_answers and device_id, where quiz_answers maps each question
     * key to a list of answer strings. Example: answers q1 -> [a, c] are sent as quiz_answers with
     * q1 -> [a, c]. The callback may be null.
     */
    @Override
    public void submit(final QuizAnswers quizAnswers, final Callback<String> callback) {

        Attendee attendee = userManager.getCurrentUser();
        final Builders.Any.B request = HttpRequestFactory.create(context.getApplicationContext(), attendee).load(getUrl(quizAnswers.getItemId()));

        final com.google.gson.JsonObject requestBody = new com.google.gson.JsonObject();
        requestBody.add("quiz_id", new com.google.gson.JsonPrimitive(quizAnswers.getItemId()));

        final com.google.gson.JsonObject answers = new com.google.gson.JsonObject();
        final JSONObject jsonObject = quizAnswers.getAnswers();
        final Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {

            final String key = iterator.next();
            // Each value is read as an array and each element converted with JsonUtils.getString,
            // so the server always receives strings.
            final JSONArray answerValues = JsonUtils.getArray(jsonObject, key);
            final com.google.gson.JsonArray answerList = new com.google.gson.JsonArray();
            for (int i = 0; i < answerValues.length(); i++) {
                answerList.add(new com.google.gson.JsonPrimitive(JsonUtils.getString(answerValues, i)));
            }
            answers.add(key, answerList);
        }

        requestBody.add("quiz_answers", answers);
        requestBody.add("device_id", new com.google.gson.JsonPrimitive(PrefsStore.getDeviceId(context)));
        request.setJsonObjectBody(requestBody);

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String message) {

                if (callback != null) {
                    callback.onResult(false, null);
                }
            }

            @Override
            protected void onSuccess(String body) {
                // The answers are saved to dirtyItems only after the server accepts them, so a
                // failed submit leaves the local copy unchanged by this call.
                dirtyItems.save(quizAnswers, true);
                if (callback != null) {
                    callback.onResult(true, body);
                }
            }
        });

    }
}
