/*
 * Test helpers that act as the phone's user and hardware and drive the app's screens from outside.
 * The usual order is: the app starts an activity for a result; asked peeks at that request without
 * removing it; a helper writes what the hardware would (a photo file, a pick, a crop output); and
 * answer removes the request, delivers the result and idles. PickedPictures and Microphone change
 * what the app reads back. BackCamera records the camera that is waiting for a frame in a static
 * field, and showToCamera reads that field to feed it a QR code image.
 */
package io.aida.plato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import io.aida.plato.model.MessageList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yalantis.ucrop.UCrop;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Plays the phone around the app: the user allowing a permission, the camera writing a photo where
 * the app asked or showing a QR code in its preview, a picker handing back a file, the microphone
 * recording, the GPS fix. Results go to the screen that asked, as Android delivers them. Where
 * Robolectric's own device does less than a phone (a blank picture for any Uri, a recorder that
 * writes nothing, a camera without frames), the shadows below, set in robolectric.properties, do
 * what the phone does.
 */
public class Device {

    /** The colour of every photo the device takes or picks, to know it again at the server. */
    public static final int PHOTO = Color.rgb(200, 40, 90);

    /** The user allows the permission the app asks for: the permission screen the app started opens and answers. */
    public static void allow(String permission) {
        // The permission is granted before the permission screen opens, so that screen finds it
        // already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        Activity ask = App.openNext();
        // Only Dexter's own screen is accepted here; any other next activity fails the test.
        assertEquals("com.karumi.dexter.DexterActivity", ask.getClass().getName());
        App.idle(300);
    }

    /** Writes a 16 x 16 PNG photo of the PHOTO colour to the file. */
    public static File photo(File file) throws IOException {
        // PNG is lossless, so every pixel stays exactly PHOTO and one decoded pixel later
        // identifies this picture.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        // Creates missing directories, so a camera output path inside a new folder can still be
        // written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Writes a one-page PDF document to the file. */
    public static File document(File file) throws IOException {
        // The smallest page tree a PDF reader walks: the catalog points to object 2, the page
        // list, whose one kid is the 200 x 200 page in object 3; the trailer names the catalog as
        // the root.
        String pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog /Pages 2 0 R>> endobj\n"
                + "2 0 obj <</Type /Pages /Kids [3 0 R] /Count 1>> endobj\n"
                + "3 0 obj <</Type /Page /Parent 2 0 R /MediaBox [0 0 200 200]>> endobj\n"
                + "trailer <</Root 1 0 R>>\n%%EOF\n";
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.getBytes(StandardCharsets.US_ASCII));
        }
        return file;
    }

    /** The phone's GPS last fixed it at that place. */
    public static void lastFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // Stamped with the current time so the fix reads as recent rather than stale.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) App.context().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The camera the screen started takes a photo into the output the app gave it, and reports success. */
    public static void takePhoto(Activity screen) throws IOException {
        Intent camera = asked(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo("file".equals(output.getScheme()) ? new File(output.getPath()) : MediaScanner.file(output));
        // A camera given EXTRA_OUTPUT returns no data, so the answer is an empty intent with
        // RESULT_OK.
        answer(screen, camera, new Intent());
    }

    /** The picker the screen started (a chooser of that action) hands back the file. */
    public static void pick(Activity screen, File file) {
        Intent chooser = asked(screen, Intent.ACTION_CHOOSER);
        answer(screen, chooser, new Intent().setData(Uri.fromFile(file)));
    }

    /** The crop screen the app started keeps the whole picture and reports its output, as UCrop does. */
    public static void crop(Activity screen) {
        // UCrop is started by component, not by action, so no action is checked here.
        Intent crop = asked(screen, null);
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Hands back the same output Uri the app supplied, the way UCrop reports where its result
        // is.
        answer(screen, crop, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
    }

    /** The intent the screen started last for a result, checked to have that action (any action for null). */
    public static Intent asked(Activity screen, String action) {
        // Idles first so the click that starts the request has run. Peeking leaves the request in
        // place and only answer removes it, so two calls of asked see the same intent.
        App.idle(300);
        ShadowActivity.IntentForResult next = shadowOf(screen).peekNextStartedActivityForResult();
        if (next == null) {
            throw new AssertionError("the screen started nothing for a result");
        }
        if (action != null) {
            assertEquals(action, next.intent.getAction());
        }
        return next.intent;
    }

    /**
     * Robolectric answers MediaStore.Images.Media.getBitmap with a blank bitmap of its own; this
     * shadow (set in robolectric.properties) reads the picture at the Uri, as Android does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class PickedPictures {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** A second of AMR-NB audio at 12.2 kbit/s: the header, then 50 frames of 32 bytes. */
    public static byte[] recording() {
        // 6 header bytes plus 50 frames of 32 bytes make 1606 bytes in all.
        byte[] audio = new byte[6 + 50 * 32];
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.US_ASCII), 0, audio, 0, 6);
        for (int frame = 0; frame < 50; frame++) {
            // Each frame starts with the byte 0x3C, and its other 31 bytes stay zero.
            audio[6 + frame * 32] = 0x3C;
        }
        return audio;
    }

    /**
     * The microphone: Robolectric's recorder writes nothing, so this one (set in
     * robolectric.properties) leaves a recording in the app's output file when the app stops it.
     */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Runs the recorder's own stop first, then overwrites the output path the app set, so that
         * file always ends up holding exactly recording(). A write failure becomes an
         * AssertionError because stop cannot throw IOException.
         */
        @Override
        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(recording());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The back camera: Robolectric's camera hands out no frames, so this one (set in
     * robolectric.properties) keeps the preview callback the app sets for its next frame, and
     * {@link #showToCamera} gives it one.
     */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {
        /**
         * The camera whose one-shot preview callback is waiting, or null. It is set by a shadow
         * instance and read by the static showToCamera, hence static and volatile.
         */
        private static volatile BackCamera waiting;

        /** Puts a back camera in the phone; Robolectric's has none. */
        static void install() {
            // Cleared so a camera left by an earlier test never counts as waiting.
            waiting = null;
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            // Registers camera id 0 as back-facing, so a search for a back camera finds it.
            ShadowCamera.addCameraInfo(0, info);
        }

        @Override
        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            super.setOneShotPreviewCallback(callback);
            // A null callback cancels the wait and leaves no camera to feed.
            waiting = callback == null ? null : this;
        }

        Camera.Size previewSize() {
            return getParameters().getPreviewSize();
        }
    }

    /** The user holds a QR code of the text in front of the camera, which shows it in its next preview frame. */
    public static void showToCamera(Activity screen, String text) throws Exception {
        TextureView preview = App.find(screen.getWindow().getDecorView(), TextureView.class);
        assertTrue("no camera preview", preview != null);
        // Only a view that has no surface yet gets one. A screen that already has one is left
        // alone, so a second call raises no second availability event.
        if (preview.getSurfaceTexture() == null) {
            // the screen's preview surface comes up, as the phone's display makes it
            SurfaceTexture surface = new SurfaceTexture(0);
            preview.setSurfaceTexture(surface);
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, preview.getWidth(), preview.getHeight());
        }
        // Waits up to 15 seconds, idling 100 ms at a time, until some camera has a one-shot
        // callback set.
        long end = System.currentTimeMillis() + 15000;
        while (BackCamera.waiting == null) {
            assertTrue("the camera was asked for no frame", System.currentTimeMillis() < end);
            App.idle(100);
        }
        BackCamera camera = BackCamera.waiting;
        Camera.Size size = camera.previewSize();
        // The code fills a square half the size of the shorter side. For a 640 x 480 preview, side
        // is 240.
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // A 4:2:0 YUV frame holds width*height luma bytes followed by half as many chroma bytes.
        // For 640 x 480 that is 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 255 makes every pixel white. Chroma 128 after the luma plane keeps the picture free
        // of colour.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module sets luma 0, offset so the square is centred. For 640 x 480
                    // with side 240, the code starts at row (480 - 240) / 2 = 120 and column (640
                    // - 240) / 2 = 200.
                    frame[(y + (size.height - side) / 2) * size.width + x + (size.width - side) / 2] = 0;
                }
            }
        }
        // Delivers the frame to the waiting one-shot callback, then idles a second so the app can
        // handle it.
        camera.invokePreviewCallback(frame);
        App.idle(1000);
    }

    /** On a notes screen, the user records an audio note, then takes a photo note. */
    public static void recordAndPhotograph(Activity notes) throws IOException {
        // Each control is clicked before its permission is allowed, because allow expects the
        // permission screen that the click starts.
        App.click(notes, R.id.mic);
        allow(Manifest.permission.RECORD_AUDIO);
        App.click(notes, R.id.done_recording);
        App.click(notes, R.id.camera);
        allow(Manifest.permission.CAMERA);
        takePhoto(notes);
    }

    /** The notes kept are the microphone's recording and the camera's photo, in that order. */
    public static void assertRecordedAndPhotographed(MessageList saved) throws IOException {
        assertEquals(2, saved.size());
        // The first note's audio file must hold exactly the bytes Microphone wrote. The second
        // note's photo is matched against PHOTO by one pixel.
        assertArrayEquals(recording(), Files.readAllBytes(Paths.get(saved.get(0).getAudio())));
        assertEquals(PHOTO, BitmapFactory.decodeFile(saved.get(1).getPhoto()).getPixel(0, 0));
    }

    /**
     * Most answers are successes; the public overload lets a test send any other result code.
     */
    private static void answer(Activity screen, Intent asked, Intent data) {
        answer(screen, asked, Activity.RESULT_OK, data);
    }

    /** The screen gets the result of what it asked for. */
    public static void answer(Activity screen, Intent asked, int result, Intent data) {
        // Removes the pending request first, so the next asked sees a newer one. It then delivers
        // the result to the screen and idles 500 ms so the screen can act on it.
        shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked, result, data);
        App.idle(500);
    }
}
