/*
 * Plays a continuous sine tone at a frequency the user types, switched on and off by one button.
 * The click handler parses the frequency. The inner ToneGenerator then fills a static AudioTrack
 * buffer with about one second of samples and loops it endlessly from the start until the next
 * click stops it. The playing flag records which of the two click actions runs next, and the
 * frequency field stays disabled while a tone plays.
 */
package io.aida.plato.activities.test;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

public class SoundEmitterActivity extends Activity {

    private View emitButton;
    private EditText frequencyInput;
    private EditText durationInput;

    // 8kHz buffer
    private final int bufferSeconds = 10;
    private final int sampleRate = 8000;
    private final int sampleCount = 80000;
    private final double[] samples = new double[sampleCount];
    private final double maxFrequency = 21000; // 21 kHz
    private final byte[] pcmBuffer = new byte[2 * sampleCount];

    ToneGenerator generator = new ToneGenerator();

    Handler handler = new Handler();
    public boolean playing = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_emiiter);

        emitButton = findViewById(R.id.emitter);
        frequencyInput = (EditText) findViewById(R.id.frequency);
        durationInput = (EditText) findViewById(R.id.duration);

        emitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playing) {

                    // Ignores the click if the field is empty or not a number.
                    double frequency;
                    try {
                        frequency = Double.parseDouble(frequencyInput.getText().toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    frequencyInput.setEnabled(false);
                    playing = true;
                    generator.loadTone(frequency);
                    generator.start();
                } else {
                    frequencyInput.setEnabled(true);
                    generator.stop();
                    playing = false;
                }
            }


        });

    }

    public class ToneGenerator {
        private final int sampleRate = 44100;
        private final int tickMs = 200;
        private final int bufferBytes = sampleRate; // one second of 8-bit mono samples
        private int length;
        private AudioTrack track;

        public ToneGenerator() {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_8BIT,
                    bufferBytes, AudioTrack.MODE_STATIC);
        }

        public void loadTone(double frequency) {
            // whole number of periods that fit in the static buffer
            length = (int) (bufferBytes * frequency / sampleRate) * sampleRate;
            length = (int) ((double) length / frequency);
            byte[] data = new byte[length];
            int i;
            for (i = 0; i != data.length; i++) {
                // Each sample is sin(2π·f·i/44100) scaled to ±127, so sample i sits at time
                // i/44100 seconds.
                data[i] = (byte) (127 * Math.sin( frequency * (i * ( 1.0 /sampleRate))  * 2 * Math.PI)) ;
            }
            track.write(data, 0, data.length);
        }

        public void start() {

            // reloadStaticData rewinds the static buffer to its start, so a tone that was stopped
            // earlier plays again from the beginning.
            track.reloadStaticData();
            // A loop count of -1 repeats the section from frame 0 to length without end, until
            // stop is called.
            track.setLoopPoints(0, length, -1);
            track.play();
        }

        public void stop() {
            track.stop();
        }
    }




}
