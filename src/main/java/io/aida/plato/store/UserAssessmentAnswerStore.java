/*
 * Keeps user_assessment_answers records for one feature item through FeatureItemRepository, with
 * the table suffix built by key.getTableName; fromString parses a JSON object into an
 * AssessmentResponse and returns null, not an empty object, for null input.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AssessmentResponse;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserAssessmentAnswerStore extends FeatureItemRepository {

    public UserAssessmentAnswerStore(Context context, Level level, String featureId, String itemId) {
        super(context, level, featureId, itemId);
    }

    @Override
    protected String tableSuffix() {
        return key.getTableName("user_assessment_answers");
    }

    @Override
    public AssessmentResponse fromString(String value) {
        if(value == null) return null;
        return new AssessmentResponse(JsonUtils.parseObject(value));
    }
}
