/*
 * Syncs a user's answers to the tasks of one challenge through BaseSyncManager and keeps them in
 * an answer store keyed by attendee identity and domain. findById always yields a Submission,
 * building an empty one for a task that has nothing stored. submit hands the item to submitAnswer,
 * which sends nothing until the submission is complete. It then uploads either a JSON answer body
 * or a photo file, depending on whether a photo path is set. After a successful upload the
 * submission is saved through dirtyItems with the flag true.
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
import io.aida.plato.model.Submission;
import io.aida.plato.repository2.base.BaseSyncManager;
import io.aida.plato.store.UserChallengeTaskAnswerStore;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ChallengeAnswerRepository extends BaseSyncManager {

    /**
     * Fixed at construction, so every task URL is nested under this one challenge.
     */
    private final String challengeId;

    @Override
    public void submit(LocalItem item, Callback callback){
        // Casts to Submission, so the items passed in must be Submission instances, such as those
        // from findById.
        submitAnswer((Submission)item, callback);
    }

    @Override
    public LocalItem findById(String itemId){
        return getOrCreateAnswer(itemId);
    }

    public ChallengeAnswerRepository(Context context, String domainId, String challengeId, Level settings) {
        super(context, domainId, settings, new UserChallengeTaskAnswerStore(context, settings,
                PrefsStore.getAttendeeIdentity(context), domainId));
        this.challengeId = challengeId;
    }

    @Override
    public String getUrl(String taskId){
        // Example: challenge c1 and task t2 give
        // /challenges/c1/challenge_tasks/t2/challenge_task_answers, which is passed through
        // UrlBuilder with the settings.
        return UrlBuilder.buildUrl(settings, String.format("/challenges/%s/challenge_tasks/%s/challenge_task_answers", challengeId, taskId));
    }

    public Submission getOrCreateAnswer(String itemId) {
        Submission submission = (Submission) super.findById(itemId);

        if(submission == null){
            // Fallback when nothing is stored: an answer object for the task with an empty
            // challenge_task_answers map. It is returned but not saved here.
            JSONObject object = new JsonBuilder().put("challenge_task_id", itemId)
                    .put("challenge_task_answers", new JSONObject())
                    .build();
            submission = new Submission(object);
        }
        return submission;
    }

    public void submitAnswer(final Submission submission, final Callback<String> callback) {
        Attendee currentUser = userManager.getCurrentUser();

        // Incomplete submissions are dropped and the callback is not called in that case.
        if(submission.isComplete()) {
            // An empty photo path means a plain answer. Any other value is read as a local file
            // path and uploaded instead of the JSON answers.
            if(StringUtils.isEmpty(submission.getPhotoUrl())){
                uploadAnswerJson(submission, callback, currentUser);
            }else{
                uploadAnswerPhoto(submission, callback, currentUser);
            }
        }
    }

    private void uploadAnswerJson(final Submission submission, final Callback<String> callback, Attendee currentUser) {
        com.koushikdutta.ion.builder.Builders.Any.B request = HttpRequestFactory.create(context.getApplicationContext(), currentUser)
                .load(getUrl(submission.getItemId()));

        JsonObject json = new JsonObject();
        json.add("challenge_task_id", new JsonPrimitive(submission.getItemId()));

        JSONObject answer = submission.getAssessmentAnswers();
        // Converts the org.json answers to a Gson tree by serialising and reparsing, because the
        // request body takes a Gson JsonObject.
        json.add("challenge_task_answers", (JsonObject) new JsonParser().parse(answer.toString()));

        // The device id is sent with every JSON answer.
        json.add("device_id", new JsonPrimitive(PrefsStore.getDeviceId(context)));

        request.setJsonObjectBody(json);

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                if(callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                // The submission is recorded in dirtyItems only after the server has accepted it.
                // A null callback is skipped.
                dirtyItems.save(submission, true);

                if(callback != null) callback.onResult(true, body);
            }
        });
    }

    private void uploadAnswerPhoto(final Submission submission, final Callback<String> callback, Attendee currentUser) {
        com.koushikdutta.ion.builder.Builders.Any.M request = HttpRequestFactory.create(context.getApplicationContext(), currentUser)
                .load(getUrl(submission.getItemId()))
                .setMultipartFile("photo", "image/png", new File(submission.getPhotoUrl()));

        request.asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onFailure(int statusCode, String body) {
                if(callback != null) callback.onResult(false, null);
            }

            @Override
            protected void onSuccess(String body) {
                dirtyItems.save(submission, true);

                if(callback != null) callback.onResult(true, body);
            }
        });
    }
}
