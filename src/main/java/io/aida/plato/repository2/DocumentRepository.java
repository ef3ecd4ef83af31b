/*
 * Fetches a single document's JSON from the site-scoped "documents/{id}" resource with the current
 * user's credentials and passes the body back unparsed; a failed request reports false with null.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.util.HttpRequestFactory;
import io.aida.plato.util.JsonCallback;

/**
 * Loads one document's details from the server.
 */
public class DocumentRepository {

    private final Context context;
    private final Level level;
    private final UserManager userManager;

    public DocumentRepository(Context context, Level level) {
        this.context = context;
        this.level = level;
        this.userManager = new UserManager(context, level);
    }

    /** Answers with the document's JSON as the server sends it. */
    public void load(String documentId, final Callback<String> callback) {
        // No HTTP method is named here, unlike the explicit "GET" used in Badge.
        HttpRequestFactory.create(context.getApplicationContext(), userManager.getCurrentUser())
                .load(level.getJsonUrl("documents/" + documentId))
                .asString().withResponse().setCallback(new JsonCallback() {
            @Override
            protected void onSuccess(String json) {
                callback.onResult(true, json);
            }

            @Override
            protected void onFailure(int statusCode, String body) {
                callback.onResult(false, null);
            }
        });
    }
}
