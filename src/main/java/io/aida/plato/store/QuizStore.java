/*
 * Keeps quizzes for one feature and level under the table suffix "quizzes" via
 * FeatureLevelRepository, parsing a stored JSON array string into a QuizList, or an empty QuizList
 * when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.QuizList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class QuizStore extends FeatureLevelRepository {

    public QuizStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "quizzes";
    }

    @Override
    public QuizList fromJson(String response) {
        if(response == null) return new QuizList();
        return new QuizList(JsonUtils.parseArray(response));
    }
}
