/*
 * Keeps one backend server for the tests and points both the app and the test at it. start
 * replaces any running server and writes its URL into AppConstants.baseUrl, which get then also
 * reads, so start must run before get or resetCode. await pumps the main looper while the app's
 * asynchronous callbacks fill a reference. get, uploadedImage and download read back what the app
 * sent, as an outside client would.
 */
package io.aida.plato;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import backend.BackendServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the backend replacement on a free port of 127.0.0.1 and points the app at it. */
public class Backend {

    /**
     * The only live server. start stops the previous one before replacing it, so one call of start
     * never leaves two servers bound.
     */
    private static BackendServer server;

    public static synchronized BackendServer start() throws IOException {
        if (server != null) {
            server.stop();
        }
        // Port 0 lets the system pick any free port, and the URL read from the server afterwards
        // names the port chosen.
        server = BackendServer.start(0);
        AppConstants.baseUrl = server.getUrl();
        return server;
    }

    /** Runs the main looper until the callback has set the value, as Ion answers there. */
    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        // The deadline is 15 seconds of wall time. Each pass idles the main looper and sleeps 10
        // ms so work on other threads can finish. Only a non-null value counts as an answer.
        long end = System.currentTimeMillis() + 15000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (value.get() == null) {
            throw new AssertionError("no answer from the app");
        }
        return value.get();
    }

    /** The reset code the server mailed to this email, as the user reads it; null if none. */
    public static String resetCode(String email) {
        return server.getResetCode(email);
    }

    /** What the server lists at a path, read as another client would. */
    public static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConstants.baseUrl + path).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the whole body one token. An empty body has no token and
            // yields "". A status of 400 or above makes getInputStream throw an IOException
            // instead.
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** The picture uploaded last among those a JSON text of the server names, as the server serves it. */
    public static Bitmap uploadedImage(String json) throws IOException {
        // Each match runs from "http" up to the next quote. The loop keeps the last match in the
        // text, so with two upload URLs the second wins.
        Matcher uploads = Pattern.compile("http[^\"]*/uploads/images/[^\"]*").matcher(json);
        String url = null;
        while (uploads.find()) {
            url = uploads.group();
        }
        if (url == null) {
            throw new AssertionError("no uploaded image in " + json);
        }
        byte[] image = download(url);
        // decodeByteArray returns null when the bytes are not a picture.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /** The bytes the server serves at a URL. */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toByteArray();
        }
    }
}
