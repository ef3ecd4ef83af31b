/*
 * FeatureItemRepository subclass that turns stored JSON into Survey2 objects, using the table name
 * key.getOrganisationKey builds from user_survey_answers.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.Survey2;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserSurveyAnswerRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserSurveyAnswerRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public Survey2 exists(String json) {
        // Reached through fromString; a null string gives null rather than a Survey2, and any
        // other string is parsed as a single JSON object.
        return (json == null) ? null: new Survey2(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_survey_answers");
    }
}
