/*
 * Exercises the gallery and document features through their screens. Albums open album screens, an
 * image opens a pager with a share action, a video hands an intent to the full-screen player, and
 * documents download to a file that is opened through a PDF view intent. feature() opens a feature
 * and returns its list once a known text appears; openedPdf() consumes the next started intent and
 * checks that it points at a non-empty local file. Work that finishes off the UI thread is polled
 * on the backend or a local repository for up to 15 seconds in 100 ms steps.
 */
package io.aida.plato.galleries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.aida.plato.App;
import io.aida.plato.activities.documents.DocumentDirectModalActivity;
import io.aida.plato.activities.galleries.AlbumModalActivity;
import io.aida.plato.activities.galleries.ImagesPagerModalActivity;
import io.aida.plato.activities.galleries.YouTubeFullScreenPlayerActivity;
import io.aida.plato.activities.navigation.FeatureModalActivity;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.Backend;
import io.aida.plato.model.AlbumItem;
import io.aida.plato.repository2.DownloadRepository;
import io.aida.plato.repository2.GalleryItemUploader;

import java.io.File;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Jobs K: galleries and documents, driven through their screens against the backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleriesDocumentsTest {

    /**
     * The gallery grid and the documents grid both keep their items under R.id.list. Waiting for a
     * known text first makes row indexes valid for callers.
     */
    private static RecyclerView feature(String id, String text) {
        Activity screen = App.open(FeatureModalActivity.class, new Intent().putExtra("feature_id", id));
        App.waitForText(screen, text);
        return (RecyclerView) App.view(screen, R.id.list);
    }

    /** The PDF the app hands to a viewer: its intent, checked to be a downloaded, non-empty file. */
    private static File openedPdf() {
        Intent pdf = App.awaitIntent();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("application/pdf", pdf.getType());
        // Only the URI's path is read, so the viewer intent must carry a file path. A missing file
        // has length 0 and fails the check with the path as its message.
        File file = new File(pdf.getData().getPath());
        assertTrue(file.getPath(), file.length() > 0);
        return file;
    }

    /** K117, K118, K119: the albums grid opens an album, an image opens the pager, and share sends the image. */
    @Test
    public void browseAlbumsViewAndShareImage() throws Exception {
        App.signIn("alice@example.com", "1111");
        RecyclerView albums = feature("f-gallery", "Day one");
        App.click(App.row(albums, 0));
        Activity album = App.openNext();
        assertEquals(AlbumModalActivity.class, album.getClass());
        App.waitForText(album, "Day one");
        App.click(App.row((RecyclerView) App.view(album, R.id.list), 0));
        Activity pager = App.openNext();
        assertEquals(ImagesPagerModalActivity.class, pager.getClass());
        // In the pager screen R.id.list is a ViewPager. It must hold both images of the album, so
        // the pager receives the whole album and not just the tapped image.
        assertEquals(2, ((ViewPager) App.view(pager, R.id.list)).getAdapter().getCount());
        App.click(pager, R.id.action);
        // Share goes through ACTION_CHOOSER, and the real ACTION_SEND intent is its EXTRA_INTENT.
        // The EXTRA_STREAM path must be a non-empty file, so the image is saved to disk before
        // being shared.
        Intent chooser = App.awaitIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(new File(((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    /**
     * K120: a video opens the full-screen player, which needs the YouTube app: the stand-in reports
     * the service missing and the player shows it. No video album is seeded, so the player is opened
     * with what a video album's row hands it. Without the app no video ends, so its end is reached
     * through the manager the player calls then: the completion is kept for the user and posted to
     * the album item.
     */
    @Test
    public void aVideoOpensThePlayerAndItsEndIsRecordedAndPosted() throws Exception {
        App.signIn("alice@example.com", "1111");
        // Waiting for the "Videos" text first ensures row 3, the video album, is bound before it
        // is clicked.
        App.click(App.row(feature("f-gallery", "Videos"), 3));
        Activity album = App.openNext();
        App.waitForText(album, "Opening night");
        App.click(App.row((RecyclerView) App.view(album, R.id.list), 0));
        // The album row's intent is captured with awaitIntent, not openNext. That way its item id
        // can be checked before the player is opened explicitly with the same intent.
        Intent player = App.awaitIntent();
        assertEquals("gi-5", player.getStringExtra("item_id"));
        App.open(YouTubeFullScreenPlayerActivity.class, player);
        // With no playback service available, the player shows SERVICE_MISSING in a toast instead
        // of playing.
        assertEquals("SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
        // The uploader is built with the same feature id, level and album id the player would use.
        // Saving a completion item both stores it locally, checked later with findById, and posts
        // it to the item's finish endpoint.
        GalleryItemUploader uploader = new GalleryItemUploader(App.context(), "f-gallery", App.LEVEL, "album-videos");
        uploader.save(new AlbumItem(new JSONObject().put("user_id", "u-alice").put("item_id", "gi-5")
                .put("feature_selection_id", "f-gallery").put("album_id", "album-videos")));
        String path = "/sites/conference/albums/album-videos/gallery_items/gi-5/finish.json";
        long end = System.currentTimeMillis() + 15000;
        // The post is asynchronous, so the backend's finish record is polled until it names the
        // user. The failing assertion prints the record body.
        while (!Backend.get(path).contains("u-alice") && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertTrue(Backend.get(path), Backend.get(path).contains("u-alice"));
        assertNotNull(uploader.findById("gi-5"));
    }

    /** K121: a document album lists its documents; a tap downloads the PDF and opens it. */
    @Test
    public void openDocumentAlbumPdf() throws Exception {
        App.signIn("alice@example.com", "1111");
        RecyclerView albums = feature("f-gallery", "Day one");
        // Row 2 of the same grid is the document album, and its first entry downloads and opens as
        // a PDF.
        App.click(App.row(albums, 2));
        Activity album = App.openNext();
        App.waitForText(album, "Floor plan");
        App.click(App.row((RecyclerView) App.view(album, R.id.list), 0));
        openedPdf();
    }

    /** K122, K123: the documents grid lists the catalogue; a document downloads once, then opens from the file. */
    @Test
    public void browseAndOpenDocuments() throws Exception {
        App.signIn("alice@example.com", "1111");
        RecyclerView grid = feature("f-docs", "Attendee guide");
        assertTrue(grid.getLayoutManager() instanceof android.support.v7.widget.GridLayoutManager);
        // Row 1's download card must be GONE, so the card's visibility depends on the item's data
        // rather than showing on every row.
        assertEquals(View.GONE, App.row(grid, 1).findViewById(R.id.download_card).getVisibility());
        App.click(App.row(grid, 0));
        File file = openedPdf();
        // The first tap's file modification time is kept. The second tap must open the same file
        // with an unchanged time, which shows the cached file is reused and not downloaded again.
        long modified = file.lastModified();
        App.click(App.row(grid, 0));
        assertEquals(file, openedPdf());
        assertEquals(modified, file.lastModified());
    }

    /** K124: the download icon saves the document and records it as downloaded, with a toast. */
    @Test
    public void markDocumentDownloaded() throws Exception {
        App.signIn("alice@example.com", "1111");
        RecyclerView grid = feature("f-docs", "Attendee guide");
        // The click goes to the row's download button, not the row, so nothing is opened. The
        // download is recorded asynchronously and is polled by id in DownloadRepository for up to
        // 15 seconds; a toast must have been shown as well.
        App.click(App.row(grid, 0).findViewById(R.id.download));
        long end = System.currentTimeMillis() + 15000;
        DownloadRepository downloads = new DownloadRepository(App.context(), "f-docs", App.LEVEL);
        while (downloads.find("doc-guide") == null && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertNotNull(downloads.find("doc-guide"));
        assertNotNull(ShadowToast.getLatestToast());
    }

    /** K125: a deep link to a document loads it by id, downloads and opens it; an unknown id offers a retry. */
    @Test
    public void openDocumentByDeepLink() throws Exception {
        App.signIn("alice@example.com", "1111");
        // DocumentDirectModalActivity takes only an item id and needs no feature screen. A known
        // id ends in the PDF view intent.
        App.open(DocumentDirectModalActivity.class, new Intent().putExtra("item_id", "doc-guide"));
        openedPdf();
        // An unknown id fails its lookup. The retry overlay is polled until visible, for up to 15
        // seconds.
        Activity missing = App.open(DocumentDirectModalActivity.class, new Intent().putExtra("item_id", "doc-none"));
        long end = System.currentTimeMillis() + 15000;
        while (App.view(missing, R.id.retry_overlay).getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            App.idle(100);
        }
        assertEquals(View.VISIBLE, App.view(missing, R.id.retry_overlay).getVisibility());
    }
}
