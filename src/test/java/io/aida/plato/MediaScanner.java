/*
 * register clears the record and installs this provider under MediaStore.AUTHORITY. Each scan_file
 * call then appends the file and answers a content Uri whose id is the file's 1-based position,
 * and file turns such a Uri back into its file by that position. The record is static, so it
 * survives across provider instances and only register empties it.
 */
package io.aida.plato;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * A test stand-in for the system media scanner, which Robolectric lacks. The app targets SDK 23, so
 * when it starts the camera with a file:// output, Android asks the media provider to scan that file
 * (MediaStore.scanFile: a call "scan_file" on the "media" authority) and hands the camera the content
 * Uri it answers. This answers that call with a content Uri of the file, and does nothing else; the
 * test playing the camera finds the file again from that Uri.
 */
public class MediaScanner extends ContentProvider {

    private static final List<File> scanned = new ArrayList<>();

    /** Puts the stand-in in place for the current test. */
    static void register() {
        scanned.clear();
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The file behind a content Uri this scanner answered. */
    public static File file(Uri uri) {
        // Ids start at 1: the first scan answers id 1, and 1 minus 1 gives index 0. An id beyond
        // the number of files scanned throws IndexOutOfBoundsException.
        return scanned.get((int) ContentUris.parseId(uri) - 1);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Any other call fails at once, so an unexpected use of the media provider shows up in the
        // test.
        if (!"scan_file".equals(method)) {
            throw new UnsupportedOperationException(method);
        }
        scanned.add(new File(arg));
        Bundle out = new Bundle();
        // The id is the list size right after the add, so the second file scanned gets id 2.
        out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), scanned.size()));
        return out;
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up; returning true marks the provider as loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the scan call is answered; queries, type lookups, inserts, deletes and updates all
        // throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
