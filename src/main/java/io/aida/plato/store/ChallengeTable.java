/*
 * Keeps a feature's challenge data as stored JSON under the "challenges" table suffix and turns it
 * back into a ChallengeList; fromJson forwards to parse, returning the typed list as an Object.
 */
package io.aida.plato.store;

import android.content.Context;

import org.json.JSONArray;

import io.aida.plato.Level;
import io.aida.plato.model.ChallengeList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class ChallengeTable extends FeatureLevelRepository {

    @Override
    public Object fromJson(final String json) {
        return parse(json);
    }

    public ChallengeTable(final Context context, final String featureId, final Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "challenges";
    }

    public ChallengeList parse(final String json) {

        ChallengeList challenges;
        // A missing value yields an empty list, so callers get an object here rather than null.
        if (json == null) {
            challenges = new ChallengeList();
        } else {
            final JSONArray json2 = JsonUtils.toJsonArray(json);
            challenges = new ChallengeList(json2);
        }

        return challenges;
    }

}
