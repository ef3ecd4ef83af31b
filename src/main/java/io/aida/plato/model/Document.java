/*
 * Holds one document parsed from JSON: a title and an id that both default to empty strings, a
 * URL, cover images, a timestamp and a download flag that defaults to false. Documents order by
 * time through compareTo. getFileName derives a flat local file name from the URL.
 */
package io.aida.plato.model;

import java.util.Date;

import org.json.JSONObject;

import io.aida.plato.util.JsonUtils;

public class Document extends JsonModel implements Comparable {

    private final String title;

    private final String id;

    private final Date time;

    private final String documentUrl;

    private final CoverList cover;

    private final boolean canDownload;

    public Document(JSONObject json) {
        super(json.toString());
        this.title = JsonUtils.getString(json, "title", "");
        this.id = JsonUtils.getString(json, "id", "");
        this.documentUrl = JsonUtils.getString(json, "document_url");
        this.cover = new CoverList(JsonUtils.getJsonArray(json, "cover"));
        this.time = JsonUtils.getDate(json, "time");
        this.canDownload = JsonUtils.getBoolean(json, "can_download", false);
    }

    /**
     * True only when a cover list exists and holds at least one item; the constructor always
     * creates the list, so in practice its emptiness decides the result.
     */
    public boolean hasCover() {
        return this.cover != null && this.cover.getItems().size() > 0;
    }

    public CoverList getCover() {
        return this.cover;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public boolean isCanDownload() {
        return canDownload;
    }

    public Date getTime() {
        return time;
    }
    
    // Builds a local file name from the URL path starting at "documents/"
    public String getFileName() {
    	// Example: a URL ending in documents/12/report.pdf yields documents_12_report.pdf;
    	// lastIndexOf picks the last occurrence when the path repeats the segment.
    	return documentUrl != null ? documentUrl.substring(documentUrl.lastIndexOf("documents/"), documentUrl.length()).replace('/', '_') : null;
    }

    @Override
    public int compareTo(Object another) {
        return compareByTime((Document) another);
    }

    public int compareByTime(Document another) {
        // Earlier times sort first; both documents need a non-null time for the comparison.
        return getTime().compareTo(another.getTime());
    }
}
