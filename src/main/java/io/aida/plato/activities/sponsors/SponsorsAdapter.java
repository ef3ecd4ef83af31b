/*
 * Feeds a RecyclerView with sponsors from a SponsorGroupList, where positions count sponsors
 * across all groups and each position maps to its group for a sticky header. PagedListAdapter
 * receives the list, the endless-scroll listener and the loading view. Every lookup here goes
 * through getFilteredItems cast back to SponsorGroupList. Each row holds a layout with a cover and
 * one without, and binding shows exactly one. Rows open SponsorModalActivity with the level and
 * the bound sponsor as a string, and the theme is applied once per holder, not on each bind.
 */
package io.aida.plato.activities.sponsors;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import io.aida.plato.Level;
import io.aida.plato.activities.base.BaseViewHolder;
import io.aida.plato.activities.base.ThemeHelper;
import io.aida.plato.components.aspectviews.ImageViewTarget;
import io.aida.plato.components.cards.EndlessScrollListener;
import io.aida.plato.components.cards.PagedListAdapter;
import io.aida.plato.model.SponsorGroup;
import io.aida.plato.model.SponsorGroupList;
import io.aida.plato.model.SponsorItem;
import io.aida.plato.util.IntentBuilder;
import io.aida.plato.util.StringUtils;
import io.aida.plato.org7e939362deb34b5289f4c1a50c549cf7.R;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.util.Arrays;

public class SponsorsAdapter extends PagedListAdapter implements StickyHeaderAdapter {

    private final LayoutInflater inflater;
    private final Level level;
    private final String sponsorId;
    private final ThemeHelper themeHelper;
    private Context context;

    public SponsorsAdapter(Context context, SponsorGroupList sponsors, EndlessScrollListener onLoadMoreListener, View loadingView, Level level, String sponsorId) {
        super(sponsors, onLoadMoreListener, loadingView);
        this.level = level;
        this.sponsorId = sponsorId;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // One ThemeHelper serves every row and header holder this adapter creates.
        this.themeHelper = new ThemeHelper(context, level);
    }

    public SponsorViewHolder createSponsorItem(ViewGroup parent, int type) {
        return new SponsorViewHolder(inflater.inflate(R.layout.sponsor_item, parent, false));
    }

    public void bindSponsor(SponsorViewHolder holder, int position) {
        // position is a flat sponsor index across groups, turned into a sponsor by the group list.
        SponsorItem sponsor = ((SponsorGroupList) getFilteredItems()).getSponsorAt(position);
        // Stored on the holder because the click listener, set once in the constructor, reads it
        // at click time. A recycled holder therefore opens the sponsor it currently shows.
        holder.sponsor = sponsor;
        // A non-empty logo item list selects the cover layout and uses its first item as the cover
        // image URL. Otherwise the no-cover layout is shown and the cover layout is hidden.
        boolean hasCover = sponsor.getLogo().getItems().size() > 0;

        if(hasCover) {
            holder.cardWithCover.setVisibility(View.VISIBLE);
            holder.cardWithNoCover.setVisibility(View.GONE);
            String coverUrl = sponsor.getLogo().getItems().get(0);
            Picasso.with(context).load(coverUrl).into(new ImageViewTarget(context, holder.coverImage, false));
            // getCompanyTwitter is loaded as the logo URL. An empty value falls back to the
            // launcher icon, which also replaces any image left from a recycled row.
            if(StringUtils.isNotEmpty(sponsor.getCompanyTwitter())) {
                Picasso.with(context).load(sponsor.getCompanyTwitter()).into(new ImageViewTarget(context, holder.logoImage, false));
            } else {
                holder.logoImage.setImageResource(R.mipmap.ic_launcher);
            }
            holder.title.setText(holder.sponsor.getCompanyLinkedIn());
        } else {
            holder.cardWithCover.setVisibility(View.GONE);
            holder.cardWithNoCover.setVisibility(View.VISIBLE);
            if(StringUtils.isNotEmpty(sponsor.getCompanyTwitter())) {
                Picasso.with(context).load(sponsor.getCompanyTwitter()).into(new ImageViewTarget(context, holder.logoImageNoCover, false));
            } else {
                holder.logoImageNoCover.setImageResource(R.mipmap.ic_launcher);
            }
            holder.titleNoCover.setText(holder.sponsor.getCompanyLinkedIn());
        }
    }

    @Override
    public long getHeaderId(int position) {
        return ((SponsorGroupList) getFilteredItems()).getGroupIndexAt(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return createHeader(parent);
    }

    public HeaderViewHolder createHeader(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.text_header_item, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeader((HeaderViewHolder) holder, position);
    }

    public void bindHeader(HeaderViewHolder holder, int position) {
        // The group index for the position is used as an index into the filtered list itself,
        // whose elements are SponsorGroups.
        SponsorGroup sponsorGroup = (SponsorGroup) getFilteredItems().get(((SponsorGroupList) getFilteredItems()).getGroupIndexAt(position));
        holder.title.setText(sponsorGroup.getTitle());
    }

    @Override
    public int getItemCount() {
        // Counts sponsors, not groups, matching the flat positions used by bindSponsor and
        // getHeaderId.
        return ((SponsorGroupList) getFilteredItems()).countSponsors();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSponsor((SponsorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on, but the same sponsor_item layout is inflated for every row.
        return createSponsorItem(parent, viewType);
    }

    public class SponsorViewHolder extends BaseViewHolder  {

        public final ImageView logoImage;
        public final ImageView coverImage;
        public final TextView title;
        private final RelativeLayout titleCard;
        private final RelativeLayout logoContainer;
        private final View separator;
        private final RelativeLayout cardWithCover;
        private final RelativeLayout cardWithNoCover;
        private final ImageView logoImageNoCover;
        private final TextView titleNoCover;
        public SponsorItem sponsor;

        public SponsorViewHolder(View itemView) {
            super(itemView);
            cardWithCover = (RelativeLayout) itemView.findViewById(R.id.card_with_cover);
            logoContainer = (RelativeLayout) itemView.findViewById(R.id.logo_container);
            title = (TextView) itemView.findViewById(R.id.title);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            logoImage = (ImageView) itemView.findViewById(R.id.logo_image);
            cardWithNoCover = (RelativeLayout) itemView.findViewById(R.id.card_with_no_cover);
            titleNoCover = (TextView) itemView.findViewById(R.id.title_no_cover);
            logoImageNoCover = (ImageView) itemView.findViewById(R.id.logo_image_no_cover);
            titleCard = (RelativeLayout) itemView.findViewById(R.id.title_card);
            separator = itemView.findViewById(R.id.separator);
            // One listener per holder, reading the holder's sponsor field when the row is tapped.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SponsorModalActivity.class);
                    new IntentBuilder(intent)
                            .put("level", level)
                            .put("sponsor",sponsor.toString())
                            .apply();
                    context.startActivity(intent);
                }
            });
            applyTheme();
        }

        public void applyTheme() {
            themeHelper.applyCardBackground(cardWithCover);
            themeHelper.applyCardStyle(cardWithNoCover, Arrays.asList(titleNoCover));
            themeHelper.applyCardBackground(logoContainer);
            // The title over the cover is white and sits on a top-to-bottom gradient from the
            // overlay colour to clear, with square corners.
            title.setTextColor(themeHelper.getWhite());
            // The separator uses the card colour at 30% opacity.
            separator.setBackgroundColor(themeHelper.getCardColor());
            separator.setAlpha(0.3f);
            GradientDrawable cardRect = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{themeHelper.getOverlayColor(), themeHelper.getClearColor()});
            cardRect.setCornerRadius(0f);
            titleCard.setBackground(cardRect);
        }

    }

    public class HeaderViewHolder extends BaseViewHolder {

        public final TextView title;

        public HeaderViewHolder(View view) {
            super(view);
            this.title = (TextView) view.findViewById(R.id.title);
            applyTheme();
        }

        public void applyTheme() {
            // Headers use the accent style on the whole item view and its title.
            themeHelper.applyAccentStyle(itemView, Arrays.asList(title));
        }
    }
}
