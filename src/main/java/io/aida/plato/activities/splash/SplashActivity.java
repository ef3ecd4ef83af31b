/*
 * Shows an optional animated splash GIF, waits, then starts the app. The wait is 2 seconds, or the
 * GIF's duration plus 2 seconds when a "splash_gif" drawable exists. The same runnable is posted
 * in onCreate, posted again in onResume and removed in onPause, so it fires only while the
 * activity is in the foreground. Author builds go to the author home or author login screen, and
 * all other builds go to the first-download route, both with the default level.
 */
package io.aida.plato.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import io.aida.plato.AppConstants;
import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.preview.AuthorHomeActivity;
import io.aida.plato.activities.preview.AuthorLoginActivity;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.Toaster;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifImageView;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    private GifImageView splashGif;
    private pl.droidsonroids.gif.GifDrawable gifDrawable;

    private int gifResId;

    private int splashDelay = 2000;

    private final Handler handler = new Handler();

    private final Runnable startAppRunnable = new Runnable() {
        @Override
        public void run() {
            startApp();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash);

        splashGif = (GifImageView) findViewById(R.id.splash_gif);
        // getIdentifier returns 0 when this package has no such drawable, which skips the GIF and
        // keeps the 2000 ms wait.
        gifResId = getResources().getIdentifier("splash_gif", "drawable", getPackageName());

        if (gifResId != 0) {

            try {
                gifDrawable = new pl.droidsonroids.gif.GifDrawable(getResources(),
                        gifResId);
                // Set the Gif image as Background
                splashGif.setBackground(gifDrawable);
                // For example, a 3000 ms GIF gives a 5000 ms wait before startApp.
                splashDelay = gifDrawable.getDuration() + 2000;
                splashGif.setVisibility(View.VISIBLE);
                // Plays the animation once instead of looping.
                gifDrawable.setLoopCount(1);
                gifDrawable.start();

            } catch (IOException ex) {
                // A load failure keeps the 2000 ms default and carries on.
                Toaster.show(getApplication(), "Error Loading Gif");
            }
        }

        handler.postDelayed(startAppRunnable, splashDelay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first leaves only one pending post, since onCreate already posted one; each
        // resume restarts the full wait from zero.
        handler.removeCallbacks(startAppRunnable);
        handler.postDelayed(startAppRunnable, splashDelay);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(startAppRunnable);
        super.onPause();
    }

    private void startApp() {
        if (AppConstants.isAuthor()) {
            Intent intent;
            // A stored author identity skips the author login screen.
            if (PrefsStore.getAuthorIdentity(SplashActivity.this) != null) {
                intent = new Intent(SplashActivity.this, AuthorHomeActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, AuthorLoginActivity.class);
            }

            Level level = AppConstants.defaultLevel;

            new IntentBuilder(intent)
                    .put("level", level)
                    .apply();

            startActivity(intent);
            // Finishing removes the splash from the back stack in the author branch.
            finish();
        } else {
            SplashRouter.route(SplashRouter.ACTION_FIRST_DOWNLOAD, SplashActivity.this, AppConstants.defaultLevel);
        }
    }
}
