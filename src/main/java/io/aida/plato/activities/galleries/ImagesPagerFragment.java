/*
 * Shows an album's images in a swipeable pager, starting at the tapped item, and shares the image
 * on the current page. onCreate rebuilds the album and the item from the JSON strings in its
 * arguments, and loadContent sets the pager adapter and jumps to that item's index. As a
 * DataSource, load fetches the visible image with Picasso, writes it as a PNG to the share
 * directory and opens a share chooser with the file's URI. The callback reports success at once,
 * before the image has loaded.
 */
package io.aida.plato.activities.galleries;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

import io.aida.plato.activities.base.DataSource;
import io.aida.plato.activities.base.StarterFragment;
import io.aida.plato.model.Album;
import io.aida.plato.model.ContentItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.repository2.Callback;
import io.aida.plato.util.FileUtils;
import io.aida.plato.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagesPagerFragment extends StarterFragment implements DataSource {

    private ViewPager pager;
    private Album album;
    private ContentItem galleryItem;
    /**
     * Picasso keeps only a weak reference to a Target, so it is held here until the bitmap
     * arrives.
     */
    private Target shareTarget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Both arrive as JSON strings, as sent by AlbumAdapter's click handler.
        this.album = new Album(JsonUtils.parse(bundle.getString("album")));
        this.galleryItem = new ContentItem(JsonUtils.parse(bundle.getString("gallery_item")));
    }

    @Override
    public void loadSettings() {
        this.pager = (ViewPager) getView().findViewById(R.id.list);
    }

    @Override
    public void setupViews() {
    }

    @Override
    public void refresh() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.images_pager;
    }

    @Override
    protected void loadContent() {
        setupPager();
        animateIn();
    }

    protected void setupPager() {

        ImagesPagerAdapter adapter = new ImagesPagerAdapter(getChildFragmentManager(), this.album);
        pager.setAdapter(adapter);
        // Opens the pager at the tapped item's position in the album.
        pager.setCurrentItem(album.indexOfItem(galleryItem));
    }

    @Override
    public int getCount() {
        return R.drawable.share;
    }

    @Override
    public void load(Callback<Object> callback) {
        // Shares the page showing at call time; the callback below runs before the download
        // finishes.
        int currentPage = pager.getCurrentItem();
        shareImage(this.album.getGalleryItems().get(currentPage).getImageUrl());
        callback.onResult(true, null);
    }

    private void shareImage(String imageUrl) {
        Picasso.with(getActivity())
            .load(imageUrl)
            .into(shareTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The bitmap is written to a file first so the share intent can carry a URI as
                    // its stream.
                    Uri uri = saveBitmapToUri(bitmap);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            });
    }

    private Uri saveBitmapToUri(Bitmap bitmap) {

        Uri imageUri = null;

        try {
            // The file name ends in the current time in milliseconds, so each share gets its own
            // file.
            File file =  new File(FileUtils.getShareDirectory(getActivity(), level), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality value 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.close();
            imageUri = Uri.fromFile(file);

        } catch (IOException e) {
            // On failure the stack trace is printed and null is returned as the URI.
            e.printStackTrace();
        }

        return imageUri;
    }
}
