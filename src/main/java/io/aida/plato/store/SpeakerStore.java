/*
 * Keeps speakers for one feature and level under the "speakers" table suffix via
 * FeatureLevelRepository, parsing a stored JSON array string into an AttendeeList, or an empty
 * AttendeeList when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AttendeeList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class SpeakerStore extends FeatureLevelRepository {

    public SpeakerStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "speakers";
    }

    @Override
    public AttendeeList fromJson(String response) {
        if(response == null) return new AttendeeList();
        return new AttendeeList(JsonUtils.parseArray(response));
    }
}
