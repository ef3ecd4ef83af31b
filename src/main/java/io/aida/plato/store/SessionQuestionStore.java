package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SessionQuestionStore extends FeatureLevelRepository {

    private String itemId;

    public SessionQuestionStore(Context context, String featureId, String itemId, Level level) {
        super(context, featureId, level);
        this.itemId = itemId;
    }

    @Override
    protected String tableSuffix() {
        return "session_questions";
    }

    @Override
    public QuestionPostList fromJson(String response) {
        // A null response yields an empty list rather than null.
        if(response == null) return new QuestionPostList();
        return new QuestionPostList(JsonUtils.parseArray(response));
    }

    @Override
    protected String selection() {
        return String.format("%s=? and %s=? and %s=?", key.getOrganisationIdKey(), "feature_id", "item_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[]{key.getOrganisationId(), featureId, itemId};
    }

    /**
     * Stored rows also carry the item id, so questions from different items are kept apart in the
     * same table.
     */
    @Override
    protected void putValues(ContentValues values) {
        super.putValues(values);
        values.put("item_id", itemId);
    }
}
