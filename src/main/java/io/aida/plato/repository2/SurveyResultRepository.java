/*
 * Syncs a user's survey answers with the server through a sync manager over a store keyed by
 * attendee identity and author token. getSurvey returns the stored survey, or a blank one with
 * empty answers. submitSurvey posts only complete surveys, sending the answers and the device id.
 * On success it marks the survey clean before calling back.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.Survey2;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserSurveyAnswerRepository;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;

import org.json.JSONObject;

public class SurveyResultRepository extends BaseSyncManager {

    public SurveyResultRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new UserSurveyAnswerRepository(
                context,
                level,
                PrefsStore.getAttendeeIdentity(context),
                authorToken
        ));
    }

    @Override
    public String getUrl(String authorToken) {
        // The argument becomes the survey segment; submitSurvey passes survey.getItemId(), so "s5"
        // gives /surveys/s5/survey_results.
        return UrlBuilder.buildUrl(level, String.format("/surveys/%s/survey_results", authorToken));
    }

    @Override
    public void submit(LocalItem item, Callback callback) {
        // Unchecked cast: items submitted here must be Survey2.
        submitSurvey((Survey2)item, callback);
    }

    @Override
    public LocalItem findById(String id) {
        // Delegates to getSurvey, so base lookups get a blank survey rather than null.
        return getSurvey(id);
    }

    public Survey2 getSurvey(String surveyId) {
        Survey2 result = (Survey2)super.findById(surveyId);

        // The placeholder lives only in memory; this method does not store it.
        if (result == null) {
            JSONObject item = new JsonBuilder()
                    .add("survey_id", surveyId)
                    .add("survey_answers", new JSONObject())
                    .build();

            result = new Survey2(item);
        }

        return result;
    }

    public void submitSurvey(final Survey2 survey, final Callback<String> callback) {
        Attendee user = this.userManager.getCurrentUser();

        // An incomplete survey sends no request and leaves the callback uncalled.
        if (survey.isComplete()) {
            com.koushikdutta.ion.builder.Builders.Any.B request = HttpRequestFactory
                    .create(this.context.getApplicationContext(), user)
                    .load(this.getUrl(survey.getItemId()));

            JsonObject params = new JsonObject();
            params.add("survey_id", new JsonPrimitive(survey.getItemId()));
            JSONObject jsonAnswers = survey.getAnswers();
            // Round-trips the org.json answers through text into a Gson object; the cast needs
            // them to be a JSON object.
            JsonObject answers = (JsonObject) new JsonParser().parse(jsonAnswers.toString());
            params.add("survey_answers", answers);
            params.add("device_id", new JsonPrimitive(PrefsStore.getDeviceId(this.context)));

            request.setJsonObjectBody(params);

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int code, String errorResponse) {
                    // The callback is optional; on failure it gets false with a null result, and
                    // the survey stays dirty.
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                protected void onSuccess(String entity) {
                    // Clearing the dirty mark before the callback means a caller checking dirty
                    // state inside onResult sees the survey as synced.
                    SurveyResultRepository.this.dirtyItems.markClean(survey);

                    if (callback != null) {
                        callback.onResult(true, entity);
                    }
                }
            });
        }
    }
}
