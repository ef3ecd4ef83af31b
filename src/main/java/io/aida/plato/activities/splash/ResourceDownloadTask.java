/*
 * Downloads every splash image of the level's site into the media directory on a background
 * thread, then reports to the callback on the main thread. Files that already exist are skipped. A
 * failure on one image is logged to Crashlytics and the loop moves on to the next. The result is
 * false only when the media directory cannot be obtained.
 */
package io.aida.plato.activities.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.model.ImageItem;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class ResourceDownloadTask extends AsyncTask<Integer, Integer, Boolean> {

    private Context context;
    private Level level;

    private Callback<Void> callback;

    public ResourceDownloadTask(Context context, Level level, Callback<Void> callback) {
        this.context = context;
        this.level = level;
        this.callback = callback;
    }

    protected Boolean doInBackground(Integer... position) {

        File mediaDir;

        try {
            mediaDir = FileUtils.getMediaDir(context, level);
        } catch (IOException e) {
            return false;
        }

        Site site = level.getStore(context).getSettings();
        // With no stored settings there is nothing to download, and the result is still true.
        if (site != null) {
            for (ImageItem imageItem : site.getSplashImages()) {
                try {
                    String localFileName = imageItem.getLocalFileName();
                    // Images without a local file name have no target path and are skipped.
                    if (localFileName != null) {
                        File imageFile = new File(mediaDir, localFileName);
                        downloadFile(imageItem.getImageUrl(), imageFile);
                    }
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
            }
        }

        return true;
    }

    private boolean downloadFile(String imageUrl, File targetFile) throws IOException {
        // An existing file counts as cached, so repeat runs only fetch the images still missing.
        if (targetFile.exists()) {
            return true;
        }
        // Picasso's get() loads synchronously, which is allowed here because this runs off the
        // main thread.
        Bitmap bitmap = Picasso.with(context).load(Uri.parse(imageUrl)).get();
        FileUtils.saveBitmap(bitmap, targetFile);
        return false;
    }

    protected void notifyResult(final Boolean result) {
        super.onPostExecute(result);

        // With no callback the result is dropped; otherwise the callback gets the result with null
        // data.
        if (callback != null) {
            callback.onResult(result, null);
        }
    }

    protected void onPostExecute(Boolean result) {
        notifyResult(result);
    }
}
