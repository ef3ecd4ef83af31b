/*
 * Stores assessments for one feature and level through FeatureLevelRepository under the table
 * suffix "assessments", and turns a stored JSON array string into an AssessmentList, giving an
 * empty list for a null response.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AssessmentList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class AssessmentStore extends FeatureLevelRepository {

    public AssessmentStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "assessments";
    }

    @Override
    public AssessmentList fromJson(String response) {
        if(response == null) return new AssessmentList();
        return new AssessmentList(JsonUtils.parseArray(response));
    }
}
