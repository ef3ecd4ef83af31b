/*
 * Holds presentations for one feature and level under the "presentations" table suffix through
 * FeatureLevelRepository, parsing a stored JSON array string into an AnnouncementList and
 * returning an empty AnnouncementList when the response is null.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.AnnouncementList;
import io.aida.plato.repository.FeatureLevelRepository;
import io.aida.plato.util.JsonUtils;

public class PresentationStore extends FeatureLevelRepository {

    public PresentationStore(Context context, String featureId, Level level) {
        super(context, featureId, level);
    }

    @Override
    protected String tableSuffix() {
        return "presentations";
    }

    @Override
    public AnnouncementList fromJson(String response) {
        if(response == null) return new AnnouncementList();
        return new AnnouncementList(JsonUtils.parseArray(response));
    }
}
