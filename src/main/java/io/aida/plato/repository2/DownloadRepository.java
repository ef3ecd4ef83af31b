/*
 * Wraps the local download table for one feature and one attendee, looking records up by document
 * id and saving them. It never touches the network.
 */
package io.aida.plato.repository2;

import android.content.Context;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.model.DocumentReference;
import io.aida.plato.store.UserDocumentDownloadRepository;

/**
 * Remembers, on this device, which documents of a feature the attendee has downloaded.
 */
public class DownloadRepository {

    private final UserDocumentDownloadRepository downloads;

    public DownloadRepository(Context context, String featureId, Level level) {
        // The attendee identity is read once, at construction.
        this.downloads = new UserDocumentDownloadRepository(context, level, PrefsStore.getAttendeeIdentity(context), featureId);
    }

    /** The record of a downloaded document, or null. */
    public DocumentReference find(String documentId) {
        // The cast assumes the table holds DocumentReference rows; any other row type would throw
        // ClassCastException here.
        return (DocumentReference) downloads.findOne(documentId);
    }

    /** Records a download; it stays on this device, so it is stored clean. */
    public void save(DocumentReference reference) {
        downloads.save(reference, true);
    }
}
