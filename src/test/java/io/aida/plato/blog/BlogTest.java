/*
 * Robolectric tests for the blog feature: browsing and opening posts, counting a view once, liking
 * and unliking, commenting and listing likers, sharing with or without a cover, writing a post
 * that needs a title, and the admin-only delete menu. Screens open with the f-blogs feature id,
 * and an item id for a single post. Server state is read through Backend.get and checked by
 * substring matches on the returned JSON.
 */
package io.aida.plato.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import io.aida.plato.App;
import io.aida.plato.Backend;
import io.aida.plato.activities.blog.PostNewBlogActivity;
import io.aida.plato.activities.navigation.FeatureItemModalActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.activities.posts.CommentsModalActivity;
import io.aida.plato.activities.posts.LikesModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.SyncManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Blog (jobs.md §11 O). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class BlogTest {

    private static final String BLOGS = "/sites/conference/features/f-blogs/blogs.json";
    private static final String BLOG1 = "/sites/conference/features/f-blogs/blogs/blog-1.json";
    /**
     * PICKS is the title of blog-1, as browsing to it yields that item id.
     */
    private static final String PICKS = "Five talks not to miss";

    private Activity blogs() {
        return App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", "f-blogs"));
    }

    private Activity blog1() {
        return App.open(FeatureItemModalActivity.class, new Intent().putExtra("feature_id", "f-blogs").putExtra("item_id", "blog-1"));
    }

    @Test
    public void browsesTheBlogAndOpensAPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = blogs();
        App.waitForText(screen, "Lisbon after hours");
        App.click(App.row(screen, PICKS));
        Intent open = App.awaitIntent();
        assertEquals("blog-1", open.getStringExtra("item_id"));
    }

    @Test
    public void readsAPostAndRecordsTheViewOnce() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.waitForText(blog1(), PICKS);
        new SyncManager().sync(App.context(), App.LEVEL);
        App.idle(1500);
        new SyncManager().sync(App.context(), App.LEVEL);
        App.idle(1500);
        String blog = Backend.get(BLOG1);
        assertTrue(blog, blog.contains("\"views\":1"));
    }

    @Test
    public void likesAndUnlikesAPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = blog1();
        App.waitForText(screen, PICKS);
        App.click(screen, R.id.like);
        App.idle(1500);
        String liked = Backend.get(BLOG1);
        // One like shows a count of 1 and the user's id; a second click on the same button unlikes
        // and restores a count of 0.
        assertTrue(liked, liked.contains("\"likes\":{\"count\":1}") && liked.contains("u-alice"));
        App.click(screen, R.id.like);
        App.idle(1500);
        assertTrue(Backend.get(BLOG1).contains("\"likes\":{\"count\":0}"));
    }

    @Test
    public void commentsOnAPostAndListsItsLikers() throws Exception {
        App.signIn("alice@example.com", "1111");
        Intent intent = new Intent().putExtra("type", "Blog").putExtra("identity", "blog-1").putExtra("feature_id", "f-blogs");
        Activity screen = App.open(CommentsModalActivity.class, intent);
        TextView edit = (TextView) App.view(screen, R.id.comment_edit);
        edit.setText("Bookmarked!");
        // The done action submits the comment and clears the field.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        App.idle(1500);
        assertEquals("", edit.getText().toString());
        App.waitForText(screen, "Bookmarked!");
        assertTrue(Backend.get(BLOG1).contains("\"comments\":{\"count\":1}"));

        // blog-2 already has a like by Alice Martin on the server, so its likers list shows that
        // name.
        intent = new Intent().putExtra("type", "Blog").putExtra("identity", "blog-2").putExtra("feature_id", "f-blogs");
        App.waitForText(App.open(LikesModalActivity.class, intent), "Alice Martin");
    }

    @Test
    public void sharesAPost() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = blog1();
        App.waitForText(screen, PICKS);
        App.click(screen, R.id.share);
        Intent share = App.awaitIntent();
        // The share may be wrapped in a chooser, so the real intent is taken from EXTRA_INTENT
        // when it is.
        Intent sent = share.getAction().equals(Intent.ACTION_CHOOSER) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(String.valueOf(sent.getExtras()), String.valueOf(sent.getExtras()).contains(PICKS));
    }

    @Test
    public void sharesAPostWithoutACoverFromTheListAsText() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = blogs();
        // The share button inside the row of a post with no cover must share plain text.
        App.click(App.row(screen, "Lisbon after hours").findViewById(R.id.share));
        Intent share = App.awaitIntent();
        Intent sent = share.getAction().equals(Intent.ACTION_CHOOSER) ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals("text/plain", sent.getType());
    }

    @Test
    public void writesAPostAndRefusesOneWithoutTitle() throws Exception {
        App.signIn("alice@example.com", "1111");
        App.click(blogs(), R.id.post_btn);
        Activity screen = App.openNext();
        App.type(screen, R.id.blog_content, "No title here");
        App.click(screen, R.id.action);
        App.idle(1000);
        // Without a title the editor stays open.
        assertFalse(screen.isFinishing());
        App.type(screen, R.id.blog_title, "My first day");
        App.click(screen, R.id.action);
        App.idle(1500);
        assertTrue(screen.isFinishing());
        String blogs = Backend.get(BLOGS);
        assertTrue(blogs, blogs.contains("My first day") && blogs.contains("u-alice"));
        // Splitting on the "title" key gives one more piece than there are posts, so 3 means the
        // two posts already present plus the new one; the refused draft was not stored.
        assertEquals(blogs, 3, blogs.split("\"title\"").length - 1);
    }

    @Test
    public void anAdminDeletesAPostAnAttendeeGetsNoMenu() throws Exception {
        App.signIn("alice@example.com", "1111");
        Activity screen = blogs();
        App.row(screen, PICKS).performLongClick();
        App.idle(300);
        // A long press by this attendee shows no Edit item.
        assertNull(App.withText(screen.getWindow().getDecorView(), "Edit"));

        App.signIn("bob@example.com", "2222");
        screen = blogs();
        App.row(screen, PICKS).performLongClick();
        TextView edit = (TextView) App.withText(screen.getWindow().getDecorView(), "Edit");
        ViewGroup rows = (ViewGroup) edit.getParent();
        // The row after Edit in the same menu is clicked, and the dialog that follows is confirmed
        // with its positive button.
        App.click(rows.getChildAt(rows.indexOfChild(edit) + 1));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(1500);
        // The post is gone from the server's list.
        assertFalse(Backend.get(BLOGS).contains(PICKS));
    }
}
