/*
 * Plays one YouTube video full screen, using the video id, level and feature id from the intent,
 * and records a view when the video ends. onCreate checks the required extras, switches the window
 * to full screen, places a YouTubePlayerSupportFragment and initializes it with the API key from
 * resources. On success the player cues and starts the video. A state listener turns the end of
 * playback into recordView and turns playback errors into a localized toast. recordView saves an
 * AlbumItem for the logged-in user through GalleryItemUploader unless one already exists for the
 * item.
 */
package io.aida.plato.activities.galleries;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import io.aida.plato.Level;
import io.aida.plato.PrefsStore;
import io.aida.plato.activities.base.StringResolver;
import io.aida.plato.model.AlbumItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.GalleryItemUploader;
import io.aida.plato.util.ActionCallback;
import io.aida.plato.util.JsonBuilder;
import io.aida.plato.util.LoginGate;
import io.aida.plato.util.Toaster;

import org.json.JSONObject;

public class YouTubeFullScreenPlayerActivity extends android.support.v7.app.AppCompatActivity {

    private String videoId;
    private Level level;
    protected StringResolver localizer;
    private String itemId;
    private String albumId;
    private String featureId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        level = extras.getParcelable("level");

        videoId = extras.getString("video_id");
        itemId = extras.getString("item_id");
        albumId = extras.getString("album_id");
        featureId = extras.getString("feature_id");

        localizer = new StringResolver(this, level);

        // The level, video id and feature id are required. The item and album ids are optional,
        // and a missing album id only turns off view recording.
        if (level == null || videoId == null || featureId == null) {
            throw new IllegalStateException("YouTubeFullScreenPlayerActivity needs video id and feature selection id");
        }

        // Android requires requestWindowFeature to be called before setContentView, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.youtube_fullscreen);

        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.youtube_layout, playerFragment).commit();

        String apiKey = getResources().getString(R.string.youtube_api_key);
        playerFragment.initialize(apiKey, new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.setFullscreen(true);
                // Zero clears all fullscreen control flags, so the player does not manage
                // orientation or system UI itself; the window flags set in onCreate already make
                // the activity full screen.
                player.setFullscreenControlFlags(0);

                // A restored player keeps its video and position. Only a fresh player cues videoId
                // and starts playback, so a restore does not restart the video.
                if (!wasRestored) {
                    player.cueVideo(videoId);
                    player.play();
                }

                player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                    @Override
                    public void onLoading() {

                    }

                    @Override
                    public void onAdStarted() {

                    }

                    @Override
                    public void onVideoStarted() {

                    }

                    @Override
                    public void onVideoEnded() {
                        // This fires only when playback reaches the end, so a video stopped
                        // partway is not recorded.
                        recordView();
                    }

                    @Override
                    public void onLoaded(String s) {
                    }

                    @Override
                    public void onError(YouTubePlayer.ErrorReason errorReason) {
                        // Every error reason gives the same localized "gallery.message.error"
                        // text; the reason itself is not shown.
                        Toaster.show(YouTubeFullScreenPlayerActivity.this, localizer.getString("gallery.message.error"));
                    }
                });

            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
                // On failure the toast shows the result's toString, not a localized string.
                String errorMessage = result.toString();
                Toaster.show(YouTubeFullScreenPlayerActivity.this, errorMessage);
            }
        });
    }

    /**
     * The work runs only inside the LoginGate.ifLoggedIn callback, and nothing is recorded when
     * albumId is null.
     */
    private void recordView() {
        LoginGate.ifLoggedIn(this, new ActionCallback() {
            @Override
            public void run() {
                if (albumId != null) {

                    GalleryItemUploader uploader = new GalleryItemUploader(
                            YouTubeFullScreenPlayerActivity.this, featureId, level, albumId);
                    // Looks up an existing record by item id. The cast expects the uploader to
                    // hold AlbumItem objects.
                    AlbumItem albumItem = (AlbumItem)uploader.findById(itemId);
                    // Only a missing record is saved, so watching the same video to the end again
                    // does not add a second one. The record carries the stored attendee identity
                    // as its user id.
                    if (albumItem == null) {

                        JSONObject data = new JsonBuilder()
                                .put("user_id", PrefsStore.getAttendeeIdentity(YouTubeFullScreenPlayerActivity.this))
                                .put("item_id", itemId)
                                .put("feature_selection_id", featureId)
                                .put("album_id", albumId)
                                .build();

                        albumItem = new AlbumItem(data);
                        uploader.save(albumItem);
                    }
                }
            }
        });

    }

}
