/*
 * Caches and fetches a feature's quizzes through BaseItemManager under the quizzes resource,
 * backed by a QuizStore.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.model.QuizList;
import io.aida.plato.store.QuizStore;

public class QuizRepository extends BaseItemManager<QuizList> {

    private final UserManager session;
    private final AuthorManager offlineCache;
    @Override
    protected String getResourceName() {
        return "quizzes";
    }

    public QuizRepository(final Context context, final String featureId, final Level level) {
        super(context, featureId, level, new QuizStore(context, featureId, level));
        this.session = new UserManager(context, level);
        this.offlineCache = new AuthorManager(context);
    }
}
