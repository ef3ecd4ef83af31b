/*
 * Stores one user's question list for one assessment under a feature and level through
 * FeatureLevelRepository. Each row written also carries assessment_id and user_id, and reads match
 * on organisation, feature, assessment and user, not only on feature.
 */
package io.aida.plato.store;

import android.content.ContentValues;
import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class UserAssessmentQuestionStore extends FeatureLevelRepository {

    private final String userId;
    private final String assessmentId;

    public UserAssessmentQuestionStore(Context context, String featureId, Level level, String userId, String assessmentId) {
        super(context, featureId, level);
        this.userId = userId;
        this.assessmentId = assessmentId;
    }

    @Override
    protected String tableSuffix() {
        return "user_assessment_questions";
    }

    @Override
    protected void putValues(ContentValues values) {
        super.putValues(values);
        // These two columns hold the values that the selection below filters on.
        values.put("assessment_id", assessmentId);
        values.put("user_id", userId);
    }

    @Override
    protected String selection() {
        // The four placeholders are bound in order by selectionArgs: organisation id, featureId,
        // assessmentId, userId.
        return String.format("%s=? and %s=? and %s=? and %s=?",key.getOrganisationIdKey(), "feature_id","assessment_id", "user_id");
    }

    @Override
    protected String[] selectionArgs() {
        return new String[] {key.getOrganisationId(), featureId, assessmentId, userId};
    }

    @Override
    public List<String> fromJson(String response) {
        if(response == null) return new ArrayList<>() ;
        JSONArray array = JsonUtils.parseArray(response);
        List<String> values = new ArrayList<>();
        // Each element is stored as its toString form, so a numeric id comes back as its text; an
        // element whose read throws JSONException is left out, and a null response gives an empty
        // list.
        for(int i=0;i<array.length();i++) {
            try {
                values.add(array.get(i).toString());
            } catch (JSONException e) {

            }
        }
        return values;
    }
}
