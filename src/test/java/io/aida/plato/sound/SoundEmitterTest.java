/*
 * Counts the audio handed to Robolectric's shadowed AudioTrack while the tone screen is driven by
 * typing a frequency and tapping the emitter, then checks both the activity's playing flag and the
 * total amount written.
 */
package io.aida.plato.sound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import io.aida.plato.App;
import io.aida.plato.activities.test.SoundEmitterActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** The developers' tone screen: a tapped frequency is written to the audio track and played. */
@RunWith(RobolectricTestRunner.class)
public class SoundEmitterTest {

    @Test
    public void aLowToneIsWrittenAndPlayed() {
        final AtomicInteger written = new AtomicInteger();
        // The listener is registered before the activity opens so that no write is missed, and it
        // adds data.length for each write, so the total counts array elements across all writes,
        // not the number of writes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> written.addAndGet(data.length));
        Activity screen = App.open(SoundEmitterActivity.class, new Intent());
        App.type(screen, R.id.frequency, "100");
        App.click(screen, R.id.emitter);
        assertTrue(((SoundEmitterActivity) screen).playing);
        // 44100 is the total element count over every write after a single tap; any change in how
        // much audio the activity writes for one tap changes this number.
        assertEquals(44100, written.get());
    }
}
