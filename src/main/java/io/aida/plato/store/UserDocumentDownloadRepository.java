/*
 * FeatureItemRepository subclass that turns each stored JSON string into a DocumentReference and
 * names its table by passing user_document_downloads to key.getOrganisationKey.
 */
package io.aida.plato.store;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.model.LocalItem;
import io.aida.plato.repository.FeatureItemRepository;
import io.aida.plato.util.JsonUtils;

public class UserDocumentDownloadRepository extends FeatureItemRepository {

    @Override
    public LocalItem fromString(String json) {
        return exists(json);
    }

    public UserDocumentDownloadRepository(Context context, Level scope, String userId, String featureId){
        super(context, scope, userId, featureId);
    }

    public DocumentReference exists(String json) {
        // Called by fromString; a null string returns null instead of a DocumentReference, and any
        // other string is parsed as one JSON object.
        return (json == null) ? null: new DocumentReference(JsonUtils.toJsonObject(json));
    }

    @Override
    protected String tableSuffix() {
        return key.getOrganisationKey("user_document_downloads");
    }
}
