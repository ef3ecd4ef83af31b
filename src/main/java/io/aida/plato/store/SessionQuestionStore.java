/*
 * Keeps session questions scoped to one feature item through ItemLevelRepository, whose
 * constructor takes itemId last; the table suffix is "session_questions", and a stored JSON array
 * parses into a QuestionPostList, or an empty one for null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.QuestionPostList;
import io.aida.plato.repository.ItemLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SessionQuestionStore extends ItemLevelRepository {

    public SessionQuestionStore(Context context, String featureId, String itemId, Level level) {
        super(context, featureId, level, itemId);
    }

    @Override
    protected String tableSuffix() {
        return "session_questions";
    }

    @Override
    public QuestionPostList fromJson(String response) {
        if(response == null) return new QuestionPostList();
        return new QuestionPostList(JsonUtils.parseArray(response));
    }
}
