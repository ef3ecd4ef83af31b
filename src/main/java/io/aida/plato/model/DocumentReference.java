/*
 * A locally stored item that points at a document by id; its item id is the document id read from
 * the document_id key.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class DocumentReference extends LocalItem {

    private final String documentId;

    public DocumentReference(JSONObject json) {
        super(json.toString());
        this.documentId = JsonUtils.getString(json, "document_id");
    }

    public String getDocumentId() {
        return documentId;
    }

    @Override
    public String getItemId() {
        return getDocumentId();
    }
}
