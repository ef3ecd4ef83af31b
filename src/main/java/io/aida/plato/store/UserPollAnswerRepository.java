/*
 * FeatureItemRepository subclass that rebuilds PollVote objects from stored JSON, in the table
 * key.getOrganisationKey derives from user_poll_answers.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.LocalItem;
import io.aida.plato.model.PollVote;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserPollAnswerRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserPollAnswerRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public PollVote exists(String json) {
        // fromString delegates here; null input returns null, otherwise the text is parsed as a
        // JSON object and wrapped in a PollVote.
        return (json == null) ? null: new PollVote(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_poll_answers");
    }
}
