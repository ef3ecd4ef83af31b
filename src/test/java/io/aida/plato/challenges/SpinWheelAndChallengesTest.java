/*
 * Robolectric tests that drive the spin-wheel and challenge screens through the App helpers and
 * check what the screens write to the Backend paths. Each test signs in first, then opens an
 * activity with feature, challenge and task extras. It asserts on view visibility, started
 * intents, toasts and stored answers. The challenge and task extras are JSON strings cut from the
 * challenges listing of feature f-challenges, so their positions in that listing decide which task
 * a test exercises. Some steps depend on earlier ones in the same method, such as a stored
 * check-in answer making the task screen show its score.
 */
package io.aida.plato.challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.challenges.ChallengeModalActivity;
import io.aida.plato.activities.challenges.ChallengeTaskModalActivity;
import io.aida.plato.activities.challenges.gpscheckin.ChallengeTaskGpsCheckinModalActivity;
import io.aida.plato.activities.challenges.quiz.ChallengeTaskQuizModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SpinwheelLeadsRepository;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The spin wheel and challenges (jobs.md §11 Q). */
@RunWith(RobolectricTestRunner.class)
public class SpinWheelAndChallengesTest {

    /**
     * The lead form blocks the spin until both first name and email are given. Only a complete
     * form stores a lead and swaps the form for the game. A drag on the disc then starts a spin,
     * and its end reveals the replay and done buttons.
     */
    @Test
    public void leadFormBeforeTheSpinNeedsNameAndEmailThenTheWheelSpins() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Every media source gets an empty MediaInfo before the wheel opens, because
        // ShadowMediaPlayer needs media info for any data source the screen hands it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity wheel = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-wheel"));
        // The screen gets a second to load before play is pressed.
        App.idle(1000);
        App.click(wheel, R.id.play);
        assertEquals(View.VISIBLE, App.view(wheel, R.id.form).getVisibility());
        // The repository is built with the same feature id and App.LEVEL as the screen, so
        // load("f-wheel") reads the leads that submit writes.
        SpinwheelLeadsRepository leads = new SpinwheelLeadsRepository(wheel, "f-wheel", App.LEVEL);

        // With only a first name, the form must stay visible and nothing must be stored, which
        // shows the email is required.
        App.type(wheel, R.id.first_name_edit, "Alice");
        App.click(wheel, R.id.submit);
        assertEquals(View.VISIBLE, App.view(wheel, R.id.form).getVisibility());
        assertTrue(leads.load("f-wheel").isEmpty());

        // Once the email is added, the submit succeeds: the game shows, the form is GONE and the
        // stored leads contain the email.
        App.type(wheel, R.id.email_edit, "alice@example.com");
        App.click(wheel, R.id.submit);
        assertEquals(View.VISIBLE, App.view(wheel, R.id.game).getVisibility());
        assertEquals(View.GONE, App.view(wheel, R.id.form).getVisibility());
        assertTrue(leads.load("f-wheel").toString().contains("alice@example.com"));

        View disc = App.view(wheel, R.id.wheel);
        // A down, a move and an up within 60 ms, from (20, 20) to (200, 300), make a drag across
        // the disc that starts the spin. Replay stays GONE right after the release and is VISIBLE
        // only after 2500 ms, so the spin takes time to finish.
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 200, 300, 0));
        disc.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 200, 300, 0));
        assertEquals(View.GONE, App.view(wheel, R.id.replay).getVisibility());
        App.idle(2500);
        assertEquals(View.VISIBLE, App.view(wheel, R.id.replay).getVisibility());
        assertEquals(View.VISIBLE, App.view(wheel, R.id.done).getVisibility());
    }

    /**
     * The chain for the challenge row "Venue explorer" lists three tasks. Rows 1 and 2 are locked
     * and start nothing, while row 0 starts the task screen.
     */
    @Test
    public void browsesChallengesAndOnlyTheFirstTaskIsOpen() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity list = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-challenges"));
        App.waitForText(list, "QR hunt");
        App.click(App.row(list, "Venue explorer"));
        Activity chain = App.awaitNext();
        assertEquals(ChallengeModalActivity.class, chain.getClass());
        App.idle(1000);
        ViewGroup tasks = (ViewGroup) App.view(chain, R.id.list);
        assertEquals(3, tasks.getChildCount());
        tasks.getChildAt(1).performClick();
        tasks.getChildAt(2).performClick();
        // A null here means no started activity is queued, so the clicks on the two locked rows
        // opened nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        tasks.getChildAt(0).performClick();
        assertEquals(ChallengeTaskModalActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
    /**
     * A GPS check-in is refused outside the radius and accepted inside it. After that the task
     * screen shows 10 points, and the second task in the chain becomes clickable.
     */
    @Test
    public void checksInOnlyWithinTheRadiusThenScoresAndTheNextTaskOpens() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Both location permissions are granted before the screen opens, so it can ask for
        // location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // The first challenge and its first task are passed as JSON strings; the answers path
        // below shows they are ch-explorer and task-checkin.
        String challenge = new JSONArray(Backend.get("/sites/conference/features/f-challenges/challenges.json")).get(0).toString();
        String task = new JSONObject(challenge).getJSONArray("challenge_tasks").get(0).toString();
        Activity gps = App.open(ChallengeTaskGpsCheckinModalActivity.class, new Intent().putExtra("feature_id", "f-challenges")
                .putExtra("challenge", challenge).putExtra("challenge_task", task));
        App.idle(1500);
        LocationManager locations = (LocationManager) gps.getSystemService(Context.LOCATION_SERVICE);
        // The two fixes differ only in latitude, 38.7800 against 38.7690. That gap of 0.011
        // degrees is about 1.2 km. The first fix must leave check_in disabled, and the second must
        // let it be clicked.
        shadowOf(locations).simulateLocation(at(38.7800, -9.0945));
        App.idle(300);
        assertFalse(App.view(gps, R.id.check_in).isEnabled());
        shadowOf(locations).simulateLocation(at(38.7690, -9.0945));
        App.idle(300);
        App.click(gps, R.id.check_in);
        App.idle(1500);
        assertTrue(Backend.get("/sites/conference/challenges/ch-explorer/challenge_tasks/task-checkin/challenge_task_answers.json")
                .contains("task-checkin"));

        // A freshly opened task screen reads the stored answer, so it shows the task's 10 points.
        Activity done = App.open(ChallengeTaskModalActivity.class, new Intent().putExtra("feature_id", "f-challenges")
                .putExtra("challenge", challenge).putExtra("challenge_task", task));
        App.waitForText(done, "10 points");

        // Row 1, which was locked in the browse test, now starts the task screen, because its
        // predecessor has an answer.
        Activity chain = App.open(ChallengeModalActivity.class, new Intent().putExtra("feature_id", "f-challenges").putExtra("challenge", challenge));
        App.idle(1000);
        ((ViewGroup) App.view(chain, R.id.list)).getChildAt(1).performClick();
        assertEquals(ChallengeTaskModalActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The quiz task is at index 2 of the first challenge. Two options are picked, the quiz is
     * advanced twice and the confirmation dialog is accepted. Both option ids must be stored, and
     * the task screen must show 15 points.
     */
    @Test
    public void answersAQuizTaskAndSeesItsScore() throws Exception {
        App.signIn("alice@example.com", "1111");
        String challenge = new JSONArray(Backend.get("/sites/conference/features/f-challenges/challenges.json")).get(0).toString();
        String task = new JSONObject(challenge).getJSONArray("challenge_tasks").get(2).toString();
        // The extras are built once and copied with new Intent(extras), so the quiz and the task
        // screen get identical extras.
        Intent extras = new Intent().putExtra("feature_id", "f-challenges").putExtra("challenge", challenge).putExtra("challenge_task", task);
        Activity quiz = App.open(ChallengeTaskQuizModalActivity.class, new Intent(extras));
        // Two rows are selected, and both so-1a and so-1b must appear in the stored answers, so
        // the question takes more than one choice.
        App.click(App.row(quiz, "React"));
        App.click(App.row(quiz, "Vue"));
        // After the second click on next_container, the latest dialog's positive button submits
        // the answers.
        App.click(quiz, R.id.next_container);
        App.click(quiz, R.id.next_container);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        String answers = Backend.get("/sites/conference/challenges/ch-explorer/challenge_tasks/task-quiz/challenge_task_answers.json");
        assertTrue(answers, answers.contains("so-1a") && answers.contains("so-1b"));
        App.waitForText(App.open(ChallengeTaskModalActivity.class, new Intent(extras)), "15 points");
    }

    /**
     * NATIVE graphics mode makes bitmaps hold real pixels. This lets the uploaded image's top-left
     * pixel be compared with Device.PHOTO after the photo is taken, cropped and submitted for task
     * 1 of challenge 0.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoTaskSendsTheCroppedPhoto() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(App.open(ChallengeTaskModalActivity.class, task(0, 1)), R.id.start);
        Activity photo = App.openNext();
        Device.allow(Manifest.permission.CAMERA);
        Device.takePhoto(photo);
        Device.crop(photo);
        App.click(photo, R.id.submit);
        App.idle(1500);
        // The photo screen finishes once the submit has gone through.
        assertTrue(photo.isFinishing());
        String answers = Backend.get("/sites/conference/challenges/ch-explorer/challenge_tasks/task-photo/challenge_task_answers.json");
        assertEquals(Device.PHOTO, Backend.uploadedImage(answers).getPixel(0, 0));
    }

    /**
     * Task 0 of challenge 1 is the QR task. A wrong code shows a toast and keeps the scanner open,
     * while the right code closes the scanner and stores an answer for task-qr.
     */
    @Test
    public void aQrTaskIsDoneByScanningTheRightCode() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(App.open(ChallengeTaskModalActivity.class, task(1, 0)), R.id.start);
        Activity scanner = App.openNext();
        Device.allow(Manifest.permission.CAMERA);
        // The scanner plays a sound on a scan, so every media source is given media info first.
        ShadowMediaPlayer.setMediaInfoProvider(beep -> new ShadowMediaPlayer.MediaInfo());
        Device.showToCamera(scanner, "PLATO-A11");
        assertEquals("Not the correct code", ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
        Device.showToCamera(scanner, "PLATO-A12");
        assertTrue(scanner.isFinishing());
        App.idle(1500);
        assertTrue(Backend.get("/sites/conference/challenges/ch-qr/challenge_tasks/task-qr/challenge_task_answers.json").contains("task-qr"));
    }

    /** The extras that open a task: its challenge (by position) and the task (by position). */
    private static Intent task(int challenge, int task) throws Exception {
        // The listing is fetched afresh on each call. A challenge or task position past the end of
        // its array makes the JSON getters throw JSONException.
        JSONObject chain = new JSONArray(Backend.get("/sites/conference/features/f-challenges/challenges.json")).getJSONObject(challenge);
        return new Intent().putExtra("feature_id", "f-challenges").putExtra("challenge", chain.toString())
                .putExtra("challenge_task", chain.getJSONArray("challenge_tasks").get(task).toString());
    }

    /**
     * Builds a GPS fix at the given coordinates. It is stamped with the current time instead of
     * the default of zero.
     */
    private static Location at(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
