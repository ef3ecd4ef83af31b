/*
 * FeatureItemRepository subclass that turns stored JSON into JobRating objects, using the table
 * name key.getOrganisationKey builds from user_job_customer_ratings.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.JobRating;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserJobCustomerRatingRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserJobCustomerRatingRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public JobRating exists(String json) {
        // Reached through fromString; a null string gives null rather than a JobRating, and any
        // other string is parsed as a single JSON object.
        return (json == null) ? null: new JobRating(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_job_customer_ratings");
    }
}
