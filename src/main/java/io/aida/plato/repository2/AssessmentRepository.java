/*
 * Syncs a user's assessment answers with the server through a sync manager whose store is keyed by
 * attendee identity and author token. Lookups never return null: with nothing stored, a blank
 * response with an empty answers object is built. Submitting posts only complete responses,
 * sending the answers and the device id. A successful post marks the response clean so it leaves
 * the dirty set, then reports to the caller.
 */
package io.aida.plato.repository2;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.model.Attendee;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserAssessmentAnswerStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;

import org.json.JSONObject;

public class AssessmentRepository extends BaseSyncManager {

    public AssessmentRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new UserAssessmentAnswerStore(
                context,
                level,
                PrefsStore.getAttendeeIdentity(context),
                authorToken
        ));
    }

    @Override
    public String getUrl(String authorToken) {
        // The argument fills the segment between /assessments/ and /assessment_results;
        // submitAssessment passes the response's item id, so "a1" gives
        // /assessments/a1/assessment_results.
        return UrlBuilder.buildUrl(level, String.format("/assessments/%s/assessment_results", authorToken));
    }

    @Override
    public void submit(LocalItem item, Callback callback) {
        // Unchecked cast: any item this manager submits must be an AssessmentResponse.
        submitAssessment((AssessmentResponse)item, callback);
    }

    @Override
    public LocalItem findById(String id) {
        // Routes base-class lookups through getAssessment, so callers get a blank response instead
        // of null.
        return getAssessment(id);
    }

    public AssessmentResponse getAssessment(String assessmentId) {
        AssessmentResponse result = (AssessmentResponse)super.findById(assessmentId);

        // The placeholder exists only in memory; this method does not store it.
        if (result == null) {
            JSONObject item = new JsonBuilder()
                    .add("assessment_id", assessmentId)
                    .add("assessment_answers", new JSONObject())
                    .build();

            result = new AssessmentResponse(item);
        }

        return result;
    }

    public void submitAssessment(final AssessmentResponse assessmentResponse, final Callback<String> callback) {
        Attendee user = this.userManager.getCurrentUser();

        // An incomplete response sends no request and never calls the callback, so it stays dirty.
        if (assessmentResponse.getComplete()) {
            com.koushikdutta.ion.builder.Builders.Any.B request = HttpRequestFactory
                    .create(this.context.getApplicationContext(), user)
                    .load(this.getUrl(assessmentResponse.getItemId()));

            JsonObject params = new JsonObject();
            params.add("assessment_id", new JsonPrimitive(assessmentResponse.getItemId()));
            JSONObject jsonAnswers = assessmentResponse.getAnswers();
            // Turns the org.json answers into a Gson object by round-tripping through text so they
            // can sit in the Gson body; the cast needs the answers to serialise as a JSON object.
            JsonObject answers = (JsonObject) new JsonParser().parse(jsonAnswers.toString());
            params.add("assessment_answers", answers);
            params.add("device_id", new JsonPrimitive(PrefsStore.getDeviceId(this.context)));

            request.setJsonObjectBody(params);

            request.asString().withResponse().setCallback(new JsonCallback() {
                @Override
                protected void onFailure(int code, String errorResponse) {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }

                @Override
                protected void onSuccess(String entity) {
                    // The dirty mark is cleared only here, on success; a failed post leaves the
                    // response dirty.
                    AssessmentRepository.this.dirtyItems.markClean(assessmentResponse);

                    if (callback != null) {
                        callback.onResult(true, entity);
                    }
                }
            });
        }
    }
}
