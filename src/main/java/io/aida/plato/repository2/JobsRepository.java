/*
 * Requests one workforce feature's job list for the current user, bounded by optional after/before
 * times, and parses the answer into a DatedItemList.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.DatedItemList;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;
import io.aida.plato.util.JsonUtils;

/**
 * The signed-in customer's jobs of one workforce feature.
 */
public class JobsRepository {

    private final Context context;
    private final String featureId;
    private final Level level;
    private final UserManager userManager;

    public JobsRepository(Context context, String featureId, Level level) {
        this.context = context;
        this.featureId = featureId;
        this.level = level;
        this.userManager = new UserManager(context, level);
    }

    /** Empty bounds fetch every job; otherwise only jobs after / before those times. */
    public void fetchJobs(String after, String before, final Callback<DatedItemList> callback) {
        // Both bounds are appended even when empty. For example, after "" and before "" give
        // "{feature jobs URL}?feature_id=7&after=&before=", and the server sees empty values. The
        // values are concatenated as given.
        String url = level.getFeatureJsonUrl(featureId, "jobs") + "?feature_id=" + featureId
                + "&after=" + after + "&before=" + before;
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load(url)
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                // On failure the callback gets null rather than an empty list.
                callback.onResult(true, new DatedItemList(JsonUtils.parseArray(json)));
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }
}
