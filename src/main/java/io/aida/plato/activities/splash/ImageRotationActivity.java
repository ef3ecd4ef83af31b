/*
 * Plays the level's cached splash images as a slideshow, one frame every 1.5 seconds, then hands
 * off to the login-check route and finishes. showFrame shows one image and posts itself on the
 * shared handler for the next index, so the frames run as a chain on the main thread. onDestroy
 * clears the handler, which stops the chain. If the media directory cannot be obtained, the
 * slideshow ends at once.
 */
package io.aida.plato.activities.splash;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import io.aida.plato.AppConstants;
import io.aida.plato.model.ImageItemList;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.MediaUtils;
import io.aida.plato.activities.base.PreviewActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.IOException;

public class ImageRotationActivity extends PreviewActivity {

    private ImageView imageView;

    private final Handler handler = new Handler();

    private long frameDelay = 1500;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("");

        setContentView(R.layout.image_rotation);

        imageView = (ImageView) findViewById(io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R.id.image);

        // Only images whose files are already cached are kept, so each frame can be decoded from
        // the media directory; an empty list goes straight on to the next screen.
        ImageItemList imageItems = level.getStore(this).getSettings().getSplashImages()
                .filterCached(this, level);

        // On Lollipop and later the status bar takes the theme's dark primary colour, which needs
        // the translucent flag cleared and system bar backgrounds enabled.
        if (AppConstants.sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(theme.getPrimaryDarkColor());
        }

        showFrame(imageItems, 0);
    }


    @Override
    protected void reload() {

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showFrame(final ImageItemList imageItems, final int index) {
        // Reaching index == size ends the run. For example, with 3 images, frames 0, 1 and 2 show,
        // and at index 3 the route runs after 4.5 seconds in all.
        if (imageItems.size() == index) {
            showSettingsMenu();
        } else {

            File mediaDir;

            try {
                mediaDir = FileUtils.getMediaDir(this, level);
            } catch (IOException e) {
                showSettingsMenu();
                return;
            }

            // The file name comes from the item and is resolved inside the level's media
            // directory, the same place ResourceDownloadTask saves each file.
            File imageFile = new File(mediaDir, imageItems.get(index).getLocalFileName());
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            MediaUtils.showBitmap(this, imageView, bitmap);

            // Each frame schedules the next one; pending posts are cancelled when the activity is
            // destroyed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showFrame(imageItems, index + 1);
                }
            }, frameDelay);
        }
    }

    /**
     * Finishing after routing removes the slideshow from the back stack, so back does not return
     * to it.
     */
    private void showSettingsMenu() {
        SplashRouter.route(SplashRouter.ACTION_LOGIN_CHECK, this, level);
        finish();
    }

    @Override
    public void loadSettings() {

    }

    @Override
    public void setupViews() {

    }

    @Override
    public void refresh() {

    }
}
