/*
 * Keeps user_challenge_task_answers records for one feature item via FeatureItemRepository, naming
 * its table through key.getTableName; fromString parses a JSON object into a Submission and
 * returns null when the value is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.Submission;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserChallengeTaskAnswerStore extends FeatureItemRepository {

    public UserChallengeTaskAnswerStore(Context context, Level level, String featureId, String itemId) {
        super(context, level, featureId, itemId);
    }

    @Override
    protected String tableSuffix() {
        return key.getTableName("user_challenge_task_answers");
    }

    @Override
    public Submission fromString(String value) {
        if(value == null) return null;
        return new Submission(JsonUtils.parseObject(value));
    }
}
