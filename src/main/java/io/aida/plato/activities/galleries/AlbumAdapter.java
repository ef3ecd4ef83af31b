/*
 * Shows the gallery items of one album as image thumbnails and opens a full-screen pager when one
 * is tapped. onBindViewHolder stores the item in its holder, loads its image through Picasso
 * scaled to the display width, and applies the theme card color. The holder's click handler then
 * sends the level, the whole album and the tapped item as strings to ImagesPagerModalActivity. The
 * context, level, album and theme helper live on the adapter and are shared by every holder
 * through the inner class.
 */
package io.aida.plato.activities.galleries;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.transforms.AspectFitTransform;
import io.aida.plato.model.Album;
import io.aida.plato.model.ContentItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder> {

    /**
     * Non-static inner class, so each holder reads the adapter's context, level, album and
     * albumStyle directly.
     */
    public class AlbumViewHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * Assigned on each bind and read by onClick to tell the pager which item to open.
         */
        public ContentItem galleryItem;
        public View itemView;
        public ImageView cover;
        private final RelativeLayout titleCard;

        public AlbumViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;

            cover = (ImageView) this.itemView.findViewById(R.id.image);
            titleCard = (RelativeLayout) this.itemView.findViewById(R.id.title_card);

            // The whole row is clickable, not just the image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(context, ImagesPagerModalActivity.class);
            // Album and item are passed as their toString forms; ImagesPagerFragment reads the
            // same keys and parses them as JSON.
            new IntentBuilder(myIntent)
                    .put("level", level)
                    .put("album", album.toString())
                    .put("gallery_item", galleryItem.toString())
                    .build();
            context.startActivity(myIntent);
        }

        /**
         * Called on every bind, so a recycled row is repainted with the theme card color.
         */
        public void applyColors() {
            itemView.setBackgroundColor(albumStyle.getCardColor());
            GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{albumStyle.getShadowColor(), albumStyle.getShadowColor()});
        }
    };

    private final ThemeHelper albumStyle;
    private final LayoutInflater inflater;
    private final Album album;
    private Context context;
    private Level level;

    public AlbumAdapter(Context context, Album album, Level level) {
        this.album = album;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.albumStyle = new ThemeHelper(context, level);
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(inflater.inflate(R.layout.album_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {

        // Position indexes straight into the album's item list, matching getItemCount.
        holder.galleryItem = this.album.getGalleryItems().get(position);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        // The transform gets the full display width, not the width of the grid cell.
        Picasso.with(context)
                .load(Uri.parse(holder.galleryItem.getImageUrl()))
                .transform(new AspectFitTransform(display.getWidth()))
                .into(new ImageViewTarget(context, holder.cover, true));

        holder.applyColors();
    }

    @Override
    public int getItemCount() {
        // Count follows the album's item list, so an album with no items shows an empty grid.
        return this.album.getGalleryItems().size();
    }
}
