/*
 * Works out per-organisation folders under one root, and also saves bitmaps and finds a file path
 * behind a content Uri. Every folder getter goes through directory, which picks the root, appends
 * the organisation id and the folder name, and creates the path. The many getters for one folder
 * name all return the same place. The documents getters give a String path, while the media and
 * share getters give a File.
 */
package io.aida.plato.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.aida.plato.Level;

/**
 * The app's folders, one set per organisation under the app's external files folder (internal
 * files when there is no external storage): media (captured photos and audio, downloaded splash
 * images), documents (downloads) and share (files handed to other apps). Each getter creates its
 * folder and throws IOException when it cannot.
 */
public class FileUtils {

    /**
     * For example, organisation id "42" with name "media" gives root/42/media.
     */
    private static File directory(Context context, Level level, String name) throws IOException {
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when external storage is unavailable, hence the
        // fallback to internal files.
        if (root == null) root = context.getFilesDir();
        File dir = new File(new File(root, level.getOrganisationId()), name);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would otherwise throw. A plain file with the folder's name also ends in
        // the IOException.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        return dir;
    }

    // ---- media

    public static File getMediaDir(Context context, Level level) throws IOException {
        return directory(context, level, "media");
    }

    public static File getMediaDirectory(Context context, Level level) throws IOException {
        return getMediaDir(context, level);
    }

    public static File getDirectory(Context context, Level level) throws IOException {
        return getMediaDir(context, level);
    }

    public static File getImageDir(Context context, Level level) throws IOException {
        return getMediaDir(context, level);
    }

    public static File getImageDirectory(Context context, Level level) throws IOException {
        return getMediaDir(context, level);
    }

    public static File getImagesDir(Context context, Level level) throws IOException {
        return getMediaDir(context, level);
    }

    // ---- documents

    public static String getDownloadDir(Context context, Level level) throws IOException {
        return directory(context, level, "documents").getPath();
    }

    /**
     * Called only to have the folder created; the path is thrown away.
     */
    public static void prepareDownloadDir(Context context, Level level) throws IOException {
        getDownloadDir(context, level);
    }

    public static String getDocumentDir(Context context, Level level) throws IOException {
        return getDownloadDir(context, level);
    }

    public static String getDocumentsDir(Context context, Level level) throws IOException {
        return getDownloadDir(context, level);
    }

    public static String getDocumentsDirectory(Context context, Level level) throws IOException {
        return getDownloadDir(context, level);
    }

    // ---- files for other apps

    public static File getShareDir(Context context, Level level) throws IOException {
        return directory(context, level, "share");
    }

    public static String getShareDirectory(Context context, Level level) throws IOException {
        return getShareDir(context, level).getPath();
    }

    /**
     * Returns the share folder, not the Context's cache folder.
     */
    public static File getCacheDir(Context context, Level level) throws IOException {
        return getShareDir(context, level);
    }

    // ---- bitmaps and content

    /** Writes the bitmap to the file as PNG. */
    public static void saveBitmap(Bitmap bitmap, File file) throws IOException {
        // The stream is closed in finally even when compress or flush throws. PNG is lossless, so
        // the quality value 100 is ignored.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    public static void writeBitmap(Bitmap bitmap, File file) throws IOException {
        saveBitmap(bitmap, file);
    }

    /** The file path behind a file or media content Uri; null when the provider has none. */
    public static String getPath(Context context, Uri uri) {
        // A file Uri carries its path directly. Any other Uri is queried through the content
        // resolver for its DATA column.
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) return null;
        try {
            // Only the first row is read, and an empty cursor gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
