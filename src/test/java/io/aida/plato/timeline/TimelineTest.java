/*
 * Runs the timeline feature from start to finish under Robolectric. Each test signs in through
 * App, opens a feature screen by its feature_id, taps views it finds by text or id, lets
 * background work finish with App.idle, and then reads the stored result with Backend.get. Screens
 * started by a tap are taken with App.openNext, and other outgoing intents with App.awaitIntent.
 * The tests depend on data already on the backend: two posts by different authors, a notification
 * and a poll in the feed, and comments and likes on post-1.
 */
package io.aida.plato.timeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.Device;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.LikesModalActivity;
import io.aida.plato.activities.connects.ShowImageModalActivity;
import io.aida.plato.activities.connects.UserModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import java.io.File;
import java.util.Arrays;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Timeline and posts (jobs.md §11 G). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class TimelineTest {

    /**
     * The backend path of the timeline feature's post list; tests read it after acting to see what
     * the server stored.
     */
    private static final String POSTS = "/sites/conference/features/f-timeline/posts.json";
    /**
     * The text of the signed-in user's own post, the only post whose long press offers Edit and
     * Delete.
     */
    private static final String MINE = "Great opening keynote!";
    /**
     * The text of a post by another attendee; this is the post that gets liked, shared and opened
     * for its author.
     */
    private static final String BOBS = "Coffee is ready on level 1.";

    /**
     * Each call starts a new activity, which is how tests reload the feed after a change.
     */
    private Activity timeline() {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-timeline"));
    }

    @Test
    public void readsTheFeedWithTheProfileCardOnTop() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        App.waitForText(screen, MINE);
        String texts = App.texts(screen).toString();
        // The order is checked by position inside one string of every visible text: the profile
        // name first, then BOBS, then MINE. Passing the texts as the message shows the full list
        // when the check fails.
        assertTrue(texts, texts.indexOf("Alice Martin") < texts.indexOf(BOBS) && texts.indexOf(BOBS) < texts.indexOf(MINE));
    }

    @Test
    public void notificationAndPollCardsShowInTheFeedAndOpen() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        // A notification row has its own like button, and its like is stored in the notification's
        // own JSON, not in the posts file.
        App.click(App.row(screen, "Doors open at 9:00 in Hall A.").findViewById(R.id.like));
        App.idle(1500);
        assertTrue(Backend.get("/sites/conference/notifications/n-welcome.json").contains("\"likes\":{\"count\":1}"));
        App.click(App.row(screen, "Doors open at 9:00 in Hall A."));
        // Tapping the notification row itself starts a view intent whose data is the
        // notification's web link.
        assertEquals("https://plato.example/venue?hall=A", App.awaitIntent().getDataString());
        App.click(App.row(screen, "Which track are you most excited about?"));
        // The poll card does not answer inline; it starts an intent for the f-polls feature, which
        // the test then opens to see an option load.
        Intent poll = App.awaitIntent();
        assertEquals("f-polls", poll.getStringExtra("feature_id"));
        App.waitForText(App.open(FeatureItemModalActivity.class, poll), "Cloud");
    }

    @Test
    public void theHomePostCardShowsTheNewestPostsAndRefreshesEvery30Seconds() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The home feature's post card must show the newest posts before anything new is posted.
        Activity home = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-home"));
        App.waitForText(home, BOBS);
        ViewGroup cards = (ViewGroup) App.view(home, R.id.card_container);
        // The container holds three cards, and the newest post text sits in the third card, at
        // index 2, both before and after the new post.
        assertEquals(3, cards.getChildCount());
        assertEquals(BOBS, ((TextView) cards.getChildAt(2).findViewById(R.id.message1)).getText().toString());
        // The post is made from a separate timeline screen while the home screen stays open, so
        // only the card's own refresh can bring the new text there.
        App.click(timeline(), R.id.post_btn);
        Activity post = App.openNext();
        App.type(post, R.id.message, "Doors close at six");
        App.click(post, R.id.post);
        App.idle(1500);
        // Advancing the main looper by 30 seconds fires the card's periodic refresh; without it
        // the home screen keeps its old rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        App.waitForText(home, "Doors close at six");
        // The same slot now shows the new message, so the newest post has replaced BOBS at index
        // 2.
        assertEquals("Doors close at six", ((TextView) cards.getChildAt(2).findViewById(R.id.message1)).getText().toString());
    }

    @Test
    public void postsATextMessageAndRefusesAnEmptyOne() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity timeline = timeline();
        // The last child of timeline_posts opens the menu of posting choices, which must list all
        // three actions.
        ViewGroup menu = (ViewGroup) App.view(timeline, R.id.timeline_posts);
        App.click(menu.getChildAt(menu.getChildCount() - 1));
        assertTrue(App.texts(timeline).containsAll(Arrays.asList("Post a message", "Post a photo", "Private message")));
        App.click(timeline, R.id.post_btn);
        // Choosing post_btn closes the menu, so its labels are gone before the compose screen
        // opens.
        assertFalse(App.texts(timeline).contains("Post a message"));
        Activity screen = App.openNext();
        // With an empty message the post is refused and the compose screen stays open.
        App.click(screen, R.id.post);
        assertFalse(screen.isFinishing());
        App.type(screen, R.id.message, "Hello from row 3");
        App.click(screen, R.id.post);
        App.idle(1500);
        // The screen finishes only once the post has been sent.
        assertTrue(screen.isFinishing());
        String posts = Backend.get(POSTS);
        assertTrue(posts, posts.contains("Hello from row 3") && posts.contains("u-alice"));
        // Split gives n+1 parts for n markers, so 3 means three posts of type Post in total once
        // this one has been added.
        assertEquals(posts, 3, posts.split("\"type\":\"Post\"").length - 1);
    }

    @Test
    public void sendsAPrivateMessageToTheOrganiser() throws Exception {
        App.signIn("alice@example.com", "1111");
        // The compose screen for private messages sends with R.id.action, not with R.id.post.
        App.click(timeline(), R.id.private_msg_btn);
        Activity screen = App.openNext();
        App.type(screen, R.id.message, "Is there parking?");
        App.click(screen, R.id.action);
        App.idle(1500);
        assertTrue(screen.isFinishing());
        // The stored messages are keyed by the signed-in user's id in both the path and the query.
        String messages = Backend.get("/sites/conference/users/u-alice/private_messages.json?user=u-alice");
        assertTrue(messages, messages.contains("Is there parking?"));
    }

    @Test
    public void likesAndUnlikesAPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        App.click(App.row(screen, BOBS).findViewById(R.id.like));
        App.idle(1500);
        // The first tap likes the post and its own JSON shows one like; the second tap on the same
        // button takes the count back to 0.
        assertTrue(Backend.get(POSTS), Backend.get("/sites/conference/features/f-timeline/posts/post-2.json").contains("\"likes\":{\"count\":1}"));
        App.click(App.row(screen, BOBS).findViewById(R.id.like));
        App.idle(1500);
        assertTrue(Backend.get("/sites/conference/features/f-timeline/posts/post-2.json").contains("\"likes\":{\"count\":0}"));
    }

    @Test
    public void listsAndAddsComments() throws Exception {
        App.signIn("alice@example.com", "1111");
        Intent intent = new Intent().putExtra("type", "Post").putExtra("identity", "post-1").putExtra("feature_id", "f-timeline");
        Activity screen = App.open(CommentsModalActivity.class, intent);
        // Waiting for the existing comment first proves that the list has loaded before the new
        // comment is added.
        App.waitForText(screen, "Agreed, very inspiring.");
        TextView edit = (TextView) App.view(screen, R.id.comment_edit);
        edit.setText("Thanks!");
        // Sending is triggered by the keyboard's done action on the field, not by a button, and
        // the field is emptied once the send succeeds.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.idle(1500);
        assertEquals("", edit.getText().toString());
        // After the send, both the new comment and the older one must be listed, so adding a
        // comment does not drop the existing ones.
        App.waitForText(screen, "Thanks!");
        App.waitForText(screen, "Agreed, very inspiring.");
    }

    @Test
    public void listsTheLikersOfAPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Intent intent = new Intent().putExtra("type", "Post").putExtra("identity", "post-1").putExtra("feature_id", "f-timeline");
        App.waitForText(App.open(LikesModalActivity.class, intent), "Bob Admin");
    }

    @Test
    public void editsMyPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        // A long press on the user's own post opens a menu; Edit leads to a form that saves
        // through R.id.action and then closes.
        App.row(screen, MINE).performLongClick();
        App.click(App.withText(screen.getWindow().getDecorView(), "Edit"));
        Activity edit = App.openNext();
        App.type(edit, R.id.message, "Great opening keynote, edited");
        App.click(edit, R.id.action);
        App.idle(1500);
        assertTrue(edit.isFinishing());
        assertTrue(Backend.get(POSTS).contains("Great opening keynote, edited"));
    }

    @Test
    public void deletesMyPostButOffersNoMenuOnAnothersPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        App.row(screen, BOBS).performLongClick();
        App.idle(300);
        // A long press on another user's post shows no menu: after 300 ms no view with the text
        // Edit exists.
        assertNull(App.withText(screen.getWindow().getDecorView(), "Edit"));
        App.row(screen, MINE).performLongClick();
        View edit = App.withText(screen.getWindow().getDecorView(), "Edit");
        View rows = (View) edit.getParent();
        // Delete is taken as the entry right after Edit in the same parent, so this click depends
        // on that menu order; the dialog's positive button then confirms it.
        App.click(((android.view.ViewGroup) rows).getChildAt(((android.view.ViewGroup) rows).indexOfChild(edit) + 1));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        assertFalse(Backend.get(POSTS).contains(MINE));
        // A freshly opened timeline must no longer list the deleted post.
        screen = timeline();
        App.waitForText(screen, BOBS);
        assertFalse(App.texts(screen).contains(MINE));
    }

    @Test
    public void opensAPostItsAuthorItsImageAndTheShareSheet() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        // The post's detail screen opens first; its image leads to the image viewer, a row's
        // author logo to the user screen, and share to ACTION_SEND carrying the post text.
        App.click(App.row(screen, MINE));
        Activity post = App.openNext();
        App.waitForText(post, MINE);
        App.click(post, R.id.content_image);
        assertEquals(ShowImageModalActivity.class.getName(), App.awaitIntent().getComponent().getClassName());
        App.click(App.row(screen, BOBS).findViewById(R.id.logo_container));
        assertEquals(UserModalActivity.class.getName(), App.awaitIntent().getComponent().getClassName());
        App.click(App.row(screen, BOBS).findViewById(R.id.share));
        Intent share = App.awaitIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(BOBS, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aGuestIsAskedToLogInBeforePostingOrLiking() throws Exception {
        // Null credentials leave the app in a guest session.
        App.signIn(null, null);
        Activity screen = timeline();
        App.click(App.row(screen, BOBS).findViewById(R.id.like));
        App.idle(1000);
        // A guest's like never reaches the server, so the count stays 0.
        assertTrue(Backend.get("/sites/conference/features/f-timeline/posts/post-2.json").contains("\"likes\":{\"count\":0}"));
        App.click(screen, R.id.post_btn);
        // As a guest, posting shows a dialog whose positive button leads to the login activity,
        // matched by its simple class name once the package prefix is stripped.
        android.app.Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        ((android.support.v7.app.AlertDialog) gate).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(500);
        assertEquals("EmailPinLoginActivity", App.awaitIntent().getComponent().getClassName().replaceAll(".*\\.", ""));
    }

    /** The photo button offers the gallery and the camera; either photo goes through the crop to the post. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsAPhotoFromTheGallery() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        App.click(screen, R.id.camera_btn);
        App.click(App.withText(screen.getWindow().getDecorView(), "Choose from gallery"));
        // The storage permission is granted after the gallery choice, then a photo written to the
        // cache directory is handed back as the pick.
        Device.allow(Manifest.permission.READ_EXTERNAL_STORAGE);
        Device.pick(screen, Device.photo(new File(App.context().getCacheDir(), "picked.png")));
        postTheCroppedPhoto("From the stage");
    }

    /**
     * Native graphics mode gives bitmaps real pixels, which the pixel check in postTheCroppedPhoto
     * reads.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void postsAPhotoFromTheCamera() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = timeline();
        App.click(screen, R.id.camera_btn);
        App.click(App.withText(screen.getWindow().getDecorView(), "Take a photo"));
        // The same flow through the camera, which needs the camera permission instead.
        Device.allow(Manifest.permission.CAMERA);
        Device.takePhoto(screen);
        postTheCroppedPhoto("Snapped at the booth");
    }

    /**
     * The shared end of both photo tests: the next screen crops the photo and then posts it with a
     * message. The uploaded image's top-left pixel must equal Device.PHOTO, which proves that the
     * chosen photo, and not some other image, reached the server.
     */
    private static void postTheCroppedPhoto(String message) throws Exception {
        Activity post = App.openNext();
        Device.crop(post);
        App.type(post, R.id.message, message);
        App.click(post, R.id.post);
        App.idle(1500);
        assertTrue(post.isFinishing());
        String posts = Backend.get(POSTS);
        assertTrue(posts, posts.contains(message));
        assertEquals(Device.PHOTO, Backend.uploadedImage(posts).getPixel(0, 0));
    }
}
