/*
 * Loads surveys from the "surveys" resource into a survey store as a generic item collection.
 * Alongside the store, the constructor creates a UserManager for the level and an AuthorManager
 * from the context and keeps them in final fields.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.ItemCollection;
import io.aida.plato.repository2.base.BaseItemManager;
import io.aida.plato.store.SurveyStore;

public class SurveysRepository extends BaseItemManager<ItemCollection> {

    @Override
    protected String getResourceName() {
        return "surveys";
    }

    private final UserManager resultStore;
    private final AuthorManager questionCache;

    public SurveysRepository(Context context, String authorToken, Level level) {
        super(context, authorToken, level, new SurveyStore(context, authorToken, level));
        this.resultStore = new UserManager(context, level);
        this.questionCache = new AuthorManager(context);
    }
}
