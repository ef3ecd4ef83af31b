/*
 * Shows a list of albums as cover tiles with titles and opens an album in AlbumModalActivity when
 * it is tapped. onBindViewHolder stores the album in the holder, sets its cover and title and
 * applies the theme colors. The click handler passes the level, the feature id and the album's
 * string form to the activity. As an inner class, the holder reads the adapter's context, level,
 * featureId and albumStyle.
 */
package io.aida.plato.activities.galleries;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.CoverImageView;
import io.aida.plato.model.Album;
import io.aida.plato.model.AlbumList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {

    public class GalleryViewHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * Assigned on each bind and read by onClick to pick the album to open.
         */
        public Album album;
        public View itemView;
        public CoverImageView cover;
        public TextView title;
        private final RelativeLayout titleCard;
        private final RelativeLayout captionCard;

        public GalleryViewHolder(View itemView) {

            super(itemView);
            this.itemView = itemView;

            cover = (CoverImageView) this.itemView.findViewById(R.id.image);
            titleCard = (RelativeLayout) this.itemView.findViewById(R.id.title_card);
            captionCard = (RelativeLayout) this.itemView.findViewById(R.id.caption_card);
            // The caption card is hidden for every tile; only the title overlay is used.
            captionCard.setVisibility(View.GONE);
            title = (TextView) this.itemView.findViewById(R.id.title);

            // The whole tile is clickable.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent(context, AlbumModalActivity.class);
            // The album is sent as its toString form, with the feature id alongside it.
            new IntentBuilder(myIntent)
                    .put("level", level)
                    .put("album", album.toString())
                    .put("feature_id", featureId)
                    .build();
            context.startActivity(myIntent);
        }

        /**
         * Called on every bind. The tile gets the card color, and the title overlay gets a
         * bottom-to-top gradient from the overlay color to clear, so it fades out upward behind
         * the white title.
         */
        public void applyColors() {
            itemView.setBackgroundColor(albumStyle.getCardColor());
            GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{albumStyle.getOverlayColor(), albumStyle.getClearColor()});
            titleCard.setBackground(localGradientDrawable);
            title.setTextColor(albumStyle.getWhite());
        }
    };

    private final ThemeHelper albumStyle;
    private final LayoutInflater inflater;
    private final AlbumList albums;
    private Context context;
    private Level level;
    private String featureId;

    public GalleryAdapter(Context context, AlbumList albums, Level level, String featureId) {
        this.albums = albums;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.featureId = featureId;
        this.albumStyle = new ThemeHelper(context, level);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryViewHolder(inflater.inflate(R.layout.gallery_item_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        // Position indexes the album list directly, matching getItemCount.
        holder.album = albums.get(position);
        holder.cover.setCover(holder.album.getCover());
        holder.title.setText(holder.album.getTitle());
        holder.applyColors();
    }
}
