/*
 * Drives one launch of the app through every screen it starts. follow waits until the application
 * records a started activity, then builds that activity from the very intent, so the extras
 * arrive. open makes that activity current, lets it settle, logs it and draws it to a PNG. The
 * list of screens reached numbers the log and the screenshots, and it is the message when the run
 * gets stuck or lands on the wrong screen. type and click act on whichever screen open made
 * current.
 */
package io.aida.plato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import io.aida.plato.activities.splash.SplashActivity;
import io.aida.plato.model.Feature;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first run as a user makes it, from the launcher to the home screen, against the backend
 * replacement. It prints each screen reached and saves a screenshot of each under target/screens.
 * The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class FirstRunTest {

    /**
     * Names of the screens in the order reached. Its size numbers the printed lines and the
     * screenshot files.
     */
    private final List<String> screens = new ArrayList<>();
    private Activity current;

    @Test
    public void firstRunReachesHomeAndASecondStartGoesStraightHome() throws Exception {
        // Must run before the splash screen starts, since start is what points
        // AppConstants.baseUrl at the server.
        Backend.start();

        open(Robolectric.buildActivity(SplashActivity.class).setup().get());
        follow("FirstTimeDownloadActivity");
        follow("ImageRotationActivity");
        follow("LanguageSelectionModalActivity");
        // Picks the first language in the list. Applying it sends the app through the download and
        // rotation screens a second time.
        click(firstChild(R.id.list));
        click(R.id.apply);
        follow("FirstTimeDownloadActivity");
        follow("ImageRotationActivity");
        follow("EmailPinLoginActivity");
        type(R.id.email, "alice@example.com");
        type(R.id.pin, "1111");
        click(R.id.login);
        follow("EditProfileModalActivity");
        assertTrue(App.texts(current).containsAll(java.util.Arrays.asList("Edit profile", "First name")));
        type(R.id.first_name_edit, "Alice");
        type(R.id.last_name_edit, "Liddell");
        click(R.id.action);
        Activity home = follow("TopTabsNavigationActivity");

        List<String> texts = App.texts(home);
        // Every feature in the default level's settings must have its name somewhere on the home
        // screen's texts.
        for (Feature feature : AppConstants.defaultLevel.getStore(home).getSettings().getAllFeatures()) {
            assertTrue(feature.getName() + " in " + texts, texts.contains(feature.getName()));
        }
        ((android.support.design.widget.TabLayout) App.view(home, R.id.tabs)).getTabAt(2).select();
        App.waitForText(home, "Bob Admin likes this");

        // Clearing the list numbers the second launch from 1 again, so its screenshots reuse the
        // first run's numbers.
        screens.clear();
        // The second launch skips language and login, so the first run's sign-in must have been
        // kept.
        open(Robolectric.buildActivity(SplashActivity.class).setup().get());
        follow("FirstTimeDownloadActivity");
        follow("ImageRotationActivity");
        follow("TopTabsNavigationActivity");
    }

    /** Runs the app until it starts its next screen, then opens that screen. */
    private Activity follow(String expected) throws Exception {
        // Allows up to 30 seconds of wall time. Each wait advances the main looper's clock by 100
        // ms and sleeps 10 ms so background work can post its result.
        long end = System.currentTimeMillis() + 30000;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("stuck on " + screens);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The activity is built from the started intent itself, so the extras the app put in reach
        // the new screen.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        open(Robolectric.buildActivity(type, next).setup().get());
        // Checked after open, so a wrong screen is still printed and saved before the test fails,
        // and the message lists every screen reached.
        assertEquals(screens.toString(), expected, type.getSimpleName());
        return current;
    }

    private void open(Activity activity) throws Exception {
        current = activity;
        // 500 ms of looper time lets the screen lay out and run its posted work before it is
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        String name = activity.getClass().getSimpleName();
        screens.add(name);
        System.out.println("screen " + screens.size() + ": " + name);
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // createBitmap rejects a zero width or height, so a view not yet measured still gives a 1
        // x 1 image instead of an exception.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by order and class, for example 3-ImageRotationActivity.png.
        try (FileOutputStream out = new FileOutputStream(new File(dir, screens.size() + "-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private void type(int id, String text) {
        App.type(current, id, text);
    }

    private void click(int id) {
        App.click(current, id);
    }

    private void click(View view) {
        App.click(view);
    }

    private View firstChild(int id) {
        // Idles so the list has been filled; getChildAt gives null while the list has no children.
        App.idle(500);
        return ((ViewGroup) App.view(current, id)).getChildAt(0);
    }
}
