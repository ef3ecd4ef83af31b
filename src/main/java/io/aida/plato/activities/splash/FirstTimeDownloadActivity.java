/*
 * Makes sure the level's site settings and splash images are on the device before moving on to the
 * image rotation screen. onCreate records the level globally, reads the "reload" extra and binds
 * the views. Every onResume and every retry tap calls startDownload, which fetches settings when
 * reload is set or none are stored, then runs ResourceDownloadTask. A failed fetch shows the retry
 * button instead. Cached settings below minimum version 5 post a LevelHolder event and start no
 * download.
 */
package io.aida.plato.activities.splash;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.AppConstants;
import io.aida.plato.Plato;
import io.aida.plato.model.Site;
import io.aida.plato.repository2.Callback;
import io.aida.plato.repository2.SettingsService;
import io.aida.plato.util.StringUtils;
import io.aida.plato.activities.base.BaseActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class FirstTimeDownloadActivity extends BaseActivity {

    private ProgressBar progressBar;
    private TextView messageView;
    private Button retryButton;
    private boolean reload;
    private ResourceDownloadTask downloadTask;
    private ImageView splashImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("");

        Plato.setLevel(level);

        // The launching intent must carry extras; a missing "reload" flag defaults to false.
        reload = getIntent().getExtras().getBoolean("reload", false);

        setContentView(R.layout.first_time_download);

        findViews();

        initViews();
    }

    private void initViews() {
        // Progress and retry both start hidden; startDownload shows the progress bar, and
        // showRetry swaps it for the button.
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        if (AppConstants.isAuthor()) { //if running as author show a splash image
            // Authors see the site's splash image when a URL is set; otherwise the image stays
            // cleared.
            splashImage.invalidate();
            splashImage.setImageBitmap(null);
            Site settings = level.getStore(this).getSettings();
            if (StringUtils.isNotEmpty(settings.getSplashUrl())) {
                Picasso.with(this).load(settings.getSplashUrl())
                        .into(splashImage);
            }
        }
    }

    private void findViews() {
        messageView = (TextView) findViewById(R.id.message);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        retryButton = (Button) findViewById(R.id.retry);
        splashImage = (ImageView) findViewById(R.id.splash_image);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the background restarts the whole check and
        // download.
        startDownload();
    }

    private void startDownload() {
        messageView.setText(strings.getString("firsttimedownload.message.info"));
        retryButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        SettingsService settingsService = level.getStore(this);
        Site settings = settingsService.getSettings();

        // For example, a first launch has no stored settings, so they are fetched before anything
        // else; with reload true they are fetched even when cached.
        if (reload || settings == null) {
            settingsService.fetchSettings(new Callback<Site>() {
                @Override
                public void onResult(boolean result, Site data) {
                    // Only a successful fetch starts the image download; a failure leaves the user
                    // at the retry prompt.
                    if (result) {
                        downloadTask = new ResourceDownloadTask(FirstTimeDownloadActivity.this, level, new Callback<Void>() {
                            @Override
                            public void onResult(boolean result, Void data) {
                                onDownloadComplete(result);
                            }
                        });

                        // The task downloads in the background and reports back on the main
                        // thread, where onDownloadComplete can touch the UI.
                        downloadTask.execute(0);
                    } else {
                        showRetry();
                    }
                }
            });
        } else {
            // Cached settings below minimum version 5 post a LevelHolder on the default EventBus,
            // and no download starts from here.
            if (settings.isBelowMinimumVersion(5)) {
                de.greenrobot.event.EventBus.getDefault().post(new LevelHolder(level));
            } else {
                if (settings.isBelowDeprecatedVersion(5)) {
                }

                downloadTask = new ResourceDownloadTask(FirstTimeDownloadActivity.this, level, new Callback<Void>() {
                    @Override
                    public void onResult(boolean result, Void data) {
                        onDownloadComplete(result);
                    }
                });

                downloadTask.execute(0);
            }

        }
    }

    private void showRetry() {
        messageView.setText(strings.getString("firsttimedownload.labels.retry"));
        progressBar.setVisibility(View.INVISIBLE);
        retryButton.setVisibility(View.VISIBLE);
    }

    private void onDownloadComplete(boolean complete) {
        // Routes on to the image rotation screen whatever the result; that screen only shows
        // images whose files are already cached.
        SplashRouter.route(SplashRouter.ACTION_IMAGE_ROTATION, this, level);
    }
}
