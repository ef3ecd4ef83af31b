/*
 * Shows each Card of a CardList as a badge thumbnail in a RecyclerView. createBadgeHolder inflates
 * the item layout, and the holder applies the theme card background. bindBadge then loads the
 * card's image with Picasso, or a fallback drawable when the card has no image URL. Every holder
 * shares the one ThemeHelper built from the Level.
 */
package io.aida.plato.activities.connects;

import android.content.Context;
import android.graphics.Bitmap;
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
import io.aida.plato.model.Card;
import io.aida.plato.model.CardList;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;
import io.aida.plato.util.StringUtils;

public class BadgeAdapter2 extends RecyclerView.Adapter<BadgeAdapter2.BadgeViewHolder> {

    private final CardList badges;
    /**
     * Built once in the constructor. BadgeViewHolder is a non-static inner class, so each holder
     * reaches this styler through its adapter.
     */
    private final ThemeHelper cardStyler;
    private final LayoutInflater inflater;
    private Context context;
    private Level level;

    @Override
    public BadgeAdapter2.BadgeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBadgeHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(BadgeAdapter2.BadgeViewHolder holder, int position) {
        bindBadge(holder, position);
    }

    public BadgeAdapter2(Context context, CardList badges, Level level) {
        this.context = context;
        this.badges = badges;
        this.level = level;
        this.inflater = LayoutInflater.from(context);
        this.cardStyler = new ThemeHelper(context, level);
    }

    public BadgeAdapter2.BadgeViewHolder createBadgeHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself; parent is passed
        // only so the layout parameters resolve against it.
        return new BadgeViewHolder(inflater.inflate(
                R.layout.badge_thumbnail_item,
                parent,
                false));
    }

    public void bindBadge(BadgeAdapter2.BadgeViewHolder holder, int position) {
        Card badge = badges.get(position);
        // The bound card is stored on the holder, so code holding the view holder can tell which
        // badge it shows.
        holder.badge = badge;
        if(StringUtils.isNotEmpty(badge.getImageUrl())) {
            // RGB_565 uses two bytes per pixel and has no alpha channel, which halves bitmap
            // memory compared with ARGB_8888.
            Picasso.with(context).load(badge.getImageUrl()).config(Bitmap.Config.RGB_565).into(holder.thumbnail);
        } else {
            // No image for this badge: show the placeholder drawable
            Picasso.with(context).load(R.drawable.sponsors).config(Bitmap.Config.RGB_565).into(holder.thumbnail);
        }
    }

    @Override
    public int getItemCount() {
        return badges.size();
    }

    public class BadgeViewHolder extends BaseViewHolder {

        public Card badge;
        public final ImageView thumbnail;
        private final View itemView;
        private final RelativeLayout profileCard;

        public BadgeViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            this.thumbnail = ((ImageView)this.itemView.findViewById(R.id.image));
            this.profileCard = (RelativeLayout) this.itemView.findViewById(R.id.profile_card);

            // Styling runs once per created holder rather than on every bind, since the background
            // does not depend on the badge.
            styleCard();
        }

        public void styleCard() {
            cardStyler.applyCardBackground(this.profileCard);
        }

    }
}
