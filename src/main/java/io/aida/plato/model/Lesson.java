/*
 * Parses a lesson's required mode, its identity (empty when absent) and its documents wrapped in a
 * DocumentList.
 */
package io.aida.plato.model;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Lesson extends JsonModel {

    private final int mode;
    private final String identity;
    private final DocumentList docs;

    public Lesson(JSONObject json) {
        super(json.toString());
        this.mode = JsonUtils.getInt(json, "mode");
        this.identity = JsonUtils.optString(json, "identity", "");
        this.docs = new DocumentList(JsonUtils.getArray(json, "docs"));
    }

    public DocumentList getDocs() {
        return docs;
    }

}
