/*
 * Records camera video to a fixed MP4 file, with a toggle button that starts and stops each take.
 * The surface callbacks drive the lifecycle. surfaceCreated opens the camera and prepares the
 * recorder once, guarded by the prepared flag. surfaceDestroyed releases both and clears that
 * flag, so the next surface starts fresh. After each stop the recorder is reset and prepared again
 * against the same surface, because a MediaRecorder must be prepared before every start.
 */
package io.aida.plato.activities.test;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ToggleButton;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.IOException;

public class HWRecorderActivity extends Activity implements SurfaceHolder.Callback {

    private final String outputPath = "/mnt/sdcard/VGA_30fps_512vbrate.mp4";

    private Camera camera;
    private MediaRecorder recorder;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private View recordButton;
    /**
     * True between a prepareRecorder call and the next releaseRecorder, so surfaceCreated does not
     * configure the recorder a second time.
     */
    private boolean prepared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwrecorder);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        surfaceView = ((SurfaceView) findViewById(R.id.surfaceView));
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        // Older Android versions need push-buffer surfaces for a camera preview, and later
        // versions set the type automatically and ignore this call.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        recordButton = ((ToggleButton) findViewById(R.id.toggleRecordingButton));
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isRecording = ((ToggleButton) v).isChecked();
                if (isRecording) {
                    recorder.start();
                } else {
                    // reset returns the recorder to its idle state and drops every setting, so
                    // prepareRecorder must set the whole configuration again before the next
                    // start.
                    recorder.stop();
                    recorder.reset();
                    try {
                        prepareRecorder(holder.getSurface());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void prepareRecorder(Surface surface) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            // The camera is unlocked so that MediaRecorder can take it over through setCamera.
            camera.unlock();
        }
        if (recorder == null) recorder = new MediaRecorder();

        // set configuration
        recorder.setPreviewDisplay(surface);
        recorder.setCamera(camera);
        // MediaRecorder needs this order: video source, then output format, then the encoder and
        // its parameters, and prepare last.
        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // 512 * 1000 gives 512,000 bits per second.
        recorder.setVideoEncodingBitRate(512 * 1000);
        recorder.setVideoFrameRate(30);
        recorder.setVideoSize(640, 480);
        recorder.setOutputFile(outputPath);

        try {
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        prepared = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if (!prepared) prepareRecorder(this.holder.getSurface());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseRecorder();
    }

    private void releaseRecorder() {
        recorder.reset();
        recorder.release();
        camera.release();
        recorder = null;
        camera = null;
        prepared = false;
    }
}
