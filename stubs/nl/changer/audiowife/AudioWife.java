package nl.changer.audiowife;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Stand-in for AudioWife (not served here): plays one audio file with a MediaPlayer behind a small
 * player row (play/pause button, seek bar, elapsed/total time) added to the given container.
 * release() stops the player and takes its row out of the container again.
 */
public class AudioWife {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private ViewGroup container;
    private View playerRow;
    private ImageButton playPause;
    private SeekBar seekBar;
    private TextView time;

    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (player != null && player.isPlaying()) {
                handler.postDelayed(this, 500);
            }
        }
    };

    public AudioWife init(Context context, Uri uri) {
        if (uri == null) {
            throw new IllegalArgumentException("Uri cannot be null");
        }
        release();
        player = MediaPlayer.create(context, uri);
        if (player != null) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.seekTo(0);
                    updateProgress();
                }
            });
        }
        return this;
    }

    /**
     * The inflater is ignored and the row is built in code, where AudioWife inflates its own
     * player layout with it.
     */
    public AudioWife useDefaultUi(ViewGroup playerContainer, LayoutInflater inflater) {
        Context context = playerContainer.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        playPause = new ImageButton(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null && player.isPlaying()) {
                    player.pause();
                } else if (player != null) {
                    player.start();
                    handler.post(progressUpdate);
                }
                updateProgress();
            }
        });
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) {
                    player.seekTo(progress);
                    updateProgress();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        time = new TextView(context);
        row.addView(playPause);
        row.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        row.addView(time);
        playerContainer.addView(row);
        container = playerContainer;
        playerRow = row;
        updateProgress();
        return this;
    }

    public void release() {
        handler.removeCallbacks(progressUpdate);
        if (player != null) {
            player.release();
            player = null;
        }
        if (container != null) {
            container.removeView(playerRow);
            container = null;
            playerRow = null;
        }
    }

    private void updateProgress() {
        if (player == null || playPause == null) {
            return;
        }
        boolean playing = player.isPlaying();
        playPause.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        seekBar.setMax(player.getDuration());
        seekBar.setProgress(player.getCurrentPosition());
        time.setText(format(player.getCurrentPosition()) + " / " + format(player.getDuration()));
    }

    private static String format(int millis) {
        int seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
