/*
 * Shows an album's gallery items as image thumbnails and opens ImagesPagerModalActivity at the
 * tapped one. The album is the only data source: item count and binding both read its gallery item
 * list, so that list must not change without the adapter being notified. Each holder keeps the
 * item it was last bound to, and its click handler sends that item together with the whole album
 * to the pager.
 */
package io.aida.plato.activities.exhibitors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.activities.galleries.ImagesPagerModalActivity;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.model.Album;
import io.aida.plato.model.ContentItem;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.IntentBuilder;

public class ProductThumbnailAdapter extends RecyclerView.Adapter {

    private final ThemeHelper styler;
    private final LayoutInflater inflater;
    private Context context;
    private Level level;
    private Album album;

    public ProductThumbnailAdapter(Context context, Album album, Level level) {
        this.album = album;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.context = context;

        styler = new ThemeHelper(context, level);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductThumbnailViewHolder) holder, position);
    }

    public ProductThumbnailViewHolder createProductViewHolder(ViewGroup parent, int viewType) {
        return new ProductThumbnailViewHolder(inflater.inflate(R.layout.product_thumbnail, parent, false));
    }

    /**
     * Stores the item first so that a later click can use it, then parses the image URL into a Uri
     * before Picasso loads it into the holder's image view.
     */
    public void bindProduct(ProductThumbnailViewHolder holder, final int position) {
        holder.product = album.getGalleryItems().get(position);
        Picasso.with(context).load(Uri.parse(holder.product.getImageUrl()))
                .into(new ImageViewTarget(context, holder.imageView, true));
    }

    @Override
    public int getItemCount() {
        return album.getGalleryItems().size();
    }

    public class ProductThumbnailViewHolder extends BaseViewHolder implements View.OnClickListener {
        public ContentItem product;
        public ImageView imageView;

        private final RelativeLayout titleCard;

        public View itemView;

        public ProductThumbnailViewHolder(View view) {
            super(view);
            this.itemView = view;

            imageView = (ImageView) itemView.findViewById(R.id.image);
            titleCard = (RelativeLayout) itemView.findViewById(R.id.title_card);

            // The holder is its own click listener and is attached only once. onClick reads
            // product, which bindProduct sets again on every rebind.
            itemView.setOnClickListener(this);

            applyTheme();
        }

        @Override
        public void onClick(View v) {
            // Both the album and the tapped item are sent as strings, so the pager receives the
            // full set of images plus the one that was chosen.
            Intent intent = new Intent(context, ImagesPagerModalActivity.class);
            new IntentBuilder(intent)
                    .put("level", level)
                    .put("album", album.toString())
                    .put("gallery_item", product.toString())
                    .build();
            context.startActivity(intent);
        }

        /**
         * Runs once per holder when it is created, and paints the row with the theme's card
         * colour.
         */
        public void applyTheme() {
            this.itemView.setBackgroundColor(styler.getCardColor());
            new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                    new int[] {styler.getShadowColor(), styler.getShadowColor()});
        }
    }
}
