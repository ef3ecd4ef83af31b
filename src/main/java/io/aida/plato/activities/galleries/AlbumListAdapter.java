/*
 * Shows the gallery items of one album as cards in a RecyclerView. Each VideoViewHolder keeps the
 * ContentItem bound at its position. A tap starts YouTubeFullScreenPlayerActivity with that item's
 * video id and id, the album id, the feature id and the level. The row count and every bind read
 * album.getGalleryItems() directly, so the adapter keeps no list of its own.
 */
package io.aida.plato.activities.galleries;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Album;
import io.aida.plato.model.ContentItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;

import java.util.Arrays;

/**
 * One-column list of the videos in one album, each with its image and title; tapping a video
 * plays it full screen.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.VideoViewHolder> {

    public class VideoViewHolder extends BaseViewHolder implements View.OnClickListener {

        /**
         * Set on every bind, so the listener attached once per holder always plays the item now
         * shown in that row.
         */
        public ContentItem galleryItem;
        public ImageView cover;
        public TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.image);
            title = (TextView) itemView.findViewById(R.id.title);
            itemView.setOnClickListener(this);
            // albumStyle is an outer-class field. The holder is only built from
            // onCreateViewHolder, after the constructor has set that field.
            albumStyle.applyCardStyle(itemView, Arrays.asList(title));
        }

        // The album id lets the player record the view against this album.
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, YouTubeFullScreenPlayerActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("video_id", galleryItem.getVideoId())
                    .put("item_id", galleryItem.getId())
                    .put("album_id", album.getId())
                    .put("feature_id", featureId)
                    .build();
            context.startActivity(intent);
        }
    }

    private final ThemeHelper albumStyle;
    private final LayoutInflater inflater;
    private final Album album;
    private Context context;
    private Level level;
    private String featureId;

    public AlbumListAdapter(Context context, Album album, Level level, String featureId) {
        this.album = album;
        this.level = level;
        this.featureId = featureId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.albumStyle = new ThemeHelper(context, level);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(inflater.inflate(R.layout.album_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.galleryItem = album.getGalleryItems().get(position);
        holder.title.setText(holder.galleryItem.getTitle());
        // Items without an image URL make no Picasso request. Otherwise the image is delivered
        // through an ImageViewTarget wrapping the cover view, not loaded straight into the
        // ImageView.
        if (StringUtils.isNotEmpty(holder.galleryItem.getImageUrl())) {
            Picasso.with(context)
                    .load(holder.galleryItem.getImageUrl())
                    .into(new ImageViewTarget(context, holder.cover, true));
        }
    }

    @Override
    public int getItemCount() {
        return album.getGalleryItems().size();
    }
}
